/*
 * Sends an email with recipient, subject and body as an authorized POST to the sendmail endpoint
 * and returns the reply parsed as SendMailResult. The string-based execute fills a SendMail
 * message field by field and sets each field only when applicable accepts it with the shared
 * replaceEmptyValues flags. It then calls the message-based execute, which wraps the message in a
 * SendMail instance, runs it through the connection and pairs the result with the SendMailResult
 * parser.
 */
package de.melteza.um.requests.common;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpCommon;

public class SendMail extends ServerConnection.RequestParameter {

    private UpCommon.SendMail email;

    private SendMail(UpCommon.SendMail email) {
        this.email = email;
    }

    @Override
    public boolean requiresAuthorization() {
        return true;
    }

    @Override
    public String getPath() {
        return "/api/common/sendmail";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return email;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    /**
     * Sends a custom email to the given recipient.
     * @param recipient The recipient email.
     * @param subject Mail subject.
     * @param body Mail body.
     */
    public static ServerConnection.Response<UpCommon.SendMailResult> execute(ServerConnection connection,
                           String recipient, String subject, String body,
                           Boolean... replaceEmptyValues) {

        UpCommon.SendMail.Builder builder = UpCommon.SendMail.newBuilder();

        // The same replaceEmptyValues flags are passed for every field, so they cannot differ
        // between recipient, subject and body; a value the check rejects leaves that field unset
        // on the message.
        if (applicable(recipient, replaceEmptyValues)) {
            builder.setRecipient(recipient);
        }
        if (applicable(subject, replaceEmptyValues)) {
            builder.setSubject(subject);
        }
        if (applicable(body, replaceEmptyValues)) {
            builder.setBody(body);
        }

        return execute(connection, builder.build());
    }

    public static ServerConnection.Response<UpCommon.SendMailResult> execute(ServerConnection connection,
                                                    UpCommon.SendMail parameter) {
        ServerRequest.Result result = connection.executeRequest(new SendMail(parameter));

        return new ServerConnection.Response<UpCommon.SendMailResult>(result,
                UpCommon.SendMailResult.PARSER);
    }
}
