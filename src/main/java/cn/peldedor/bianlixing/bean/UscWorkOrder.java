/*
 * Write-only work order body: question type and description, a picture url, the user uuid and a
 * work source. pictureUrl holds one string, and nothing here joins or splits several urls. Each
 * setter stores its value unchanged.
 */
package cn.peldedor.bianlixing.bean;

public class UscWorkOrder {
    private String pictureUrl;
    private String questionDesc;
    private String questionType;
    private String userUuid;
    private String workSource;

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setWorkSource(String workSource) {
        this.workSource = workSource;
    }
}
