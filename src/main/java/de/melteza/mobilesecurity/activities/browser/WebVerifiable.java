package de.melteza.mobilesecurity.activities.browser;

/**
 * A page host whose URLs are checked by UrlVerificationTask before they are shown.
 */
public interface WebVerifiable {

    void onAccept();

    void onReject();

    boolean verifyUrl(String url);

    boolean verifyDocumentContent(String documentContent);

    String validateAndCorrectUrl(String url);
}
