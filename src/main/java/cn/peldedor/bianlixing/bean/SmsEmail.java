/*
 * Write-only mail request: recipient account, sender nickname, subject and content. Each setter
 * stores its value unchanged with no validation, so an empty or malformed recipient passes
 * straight through.
 */
package cn.peldedor.bianlixing.bean;

public class SmsEmail {
    private String content;
    private String receiveMailAccount;
    private String senderNick;
    private String subject;

    public void setContent(String content) {
        this.content = content;
    }

    public void setReceiveMailAccount(String receiveMailAccount) {
        this.receiveMailAccount = receiveMailAccount;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
