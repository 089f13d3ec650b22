/*
 * Apache HttpEntity that joins named entities into one multipart/form-data body separated by the
 * fixed MSATokenBoundary. addEntity stores each part keyed by its full header text. writeTo emits
 * every part followed by the closing boundary, and getContentLength computes the same size in
 * advance.
 */
package de.melteza.scan.cloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;

public class MultiPartEntity extends AbstractHttpEntity {

    public static final String NEWLINE = "\r\n";

    private static final String BOUNDAY = "MSATokenBoundary";
    private static final String CONTENT_TYPE = "multipart/form-data; boundary=";
    private static final String CONTENT_DISPOSITION = "Content-Disposition: form-data; ";

    /**
     * Parts are keyed by header text, so a second part with the same name and filename replaces
     * the first. HashMap order decides the order of parts in the body.
     */
    private Map<String, HttpEntity> mEntities = new HashMap<String, HttpEntity>();

    public MultiPartEntity() throws UnsupportedEncodingException {
        super();
        setContentType(CONTENT_TYPE + BOUNDAY);
    }

    public void addEntity(String name, HttpEntity entity) {
        String key = CONTENT_DISPOSITION + "name=\"" + name + "\"" + NEWLINE + NEWLINE;
        mEntities.put(key, entity);
    }

    public void addEntity(String name, HttpEntity entity, String filename) {
        String key = CONTENT_DISPOSITION + "name=\"" + name + "\"; filename=\""
            + filename + "\"" + NEWLINE + "Content-Type: application/octet-stream" + NEWLINE + NEWLINE;
        mEntities.put(key, entity);
    }

    public Header getContentType() {
       return new BasicHeader("Content-Type",CONTENT_TYPE + BOUNDAY);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        long contentLen = 0;
        // Counts the closing --MSATokenBoundary-- line: 18 characters plus 2. Each part then adds
        // its header, its body, the CRLF after it and its opening boundary line of 18 plus 2. One
        // empty part with a header of length h therefore gives 20 + h + 22.
        contentLen += ("--" + BOUNDAY).length() + 2;
        for (Map.Entry<String, HttpEntity> entry : mEntities.entrySet()) {
            // Header lengths are counted in chars, so they match the bytes writeTo emits only when
            // names encode to one byte per char in the platform charset.
            contentLen += entry.getKey().length()
                + entry.getValue().getContentLength() + NEWLINE.length()
                + ("--" + BOUNDAY).length() + 2;
        }
        return contentLen;
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        return null;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The whole body is buffered in memory before it is written.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (Map.Entry<String, HttpEntity> entry : mEntities.entrySet()) {
            baos.write(("--" + BOUNDAY).getBytes());
            baos.write(NEWLINE.getBytes());
            baos.write(entry.getKey().getBytes());
            entry.getValue().writeTo(baos);
            baos.write(NEWLINE.getBytes());
        }
        baos.write(("--" + BOUNDAY).getBytes());
        baos.write("--".getBytes());
        // write the raw bytes so binary parts are not altered by a charset round trip
        outstream.write(baos.toByteArray());
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
