/*
 * Turns an auth result map into separate fields. The three raw entries are copied as they are, and
 * the result string is scanned for two keys. With a null map every field stays null, and with a
 * null result only resultCode and authCode stay null.
 */
package cn.peldedor.bianlixing.pay;

import java.util.Map;

/**
 * Alipay's auth result map: resultStatus and memo, and a result string of key=value pairs joined
 * by '&' from which result_code ("200" = authorised) and auth_code are read. With removeBrackets,
 * quotes around those values are dropped.
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (result != null) {
            // Each '&'-separated piece is cut at its first '=', so a value may itself contain '='.
            // Pieces without '=' are skipped, and a repeated key overwrites the earlier value.
            // Example: result_code="200"&auth_code="abc" gives resultCode 200 and authCode abc
            // when removeBrackets is true, and keeps the quotes otherwise.
            for (String pair : result.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                if (removeBrackets) {
                    value = removeBrackets(value);
                }
                if ("result_code".equals(key)) {
                    resultCode = value;
                } else if ("auth_code".equals(key)) {
                    authCode = value;
                }
            }
        }
    }

    /**
     * Removes at most one leading and one trailing double quote, each checked separately. A lone
     * quote becomes an empty string, and an unbalanced value loses only the quote it has.
     */
    private static String removeBrackets(String value) {
        if (value.startsWith("\"")) {
            value = value.substring(1);
        }
        if (value.endsWith("\"")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        // resultCode does not appear here; authCode and memo, which have no getters, are visible
        // only through this text.
        return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo
                + "}; result={" + result + "}";
    }
}
