/*
 * Describes one document entry by name, language code, content-type code and content string. The
 * nested ContentTypes and Languages classes name the integer codes that ContentType and Language
 * are meant to hold. Every field has a setter, a getter and a chaining with-method.
 */
package de.melteza.mobilesecurity.mms.json.base.eula;

public class Item {
    /**
     * TEXT is 0 and HTML is 1; a field left null matches neither of them.
     */
    public static class ContentTypes {
        public static final Integer TEXT = Integer.valueOf(0);
        public static final Integer HTML = Integer.valueOf(1);
    }

    /**
     * The codes run without gaps from 0 (DE) to 13 (ZH_CN), so a valid code c satisfies 0 <= c <=
     * 13; the fields still accept any Integer.
     */
    public static class Languages {
        public static final Integer DE = Integer.valueOf(0);
        public static final Integer EN = Integer.valueOf(1);
        public static final Integer ES = Integer.valueOf(2);
        public static final Integer FR = Integer.valueOf(3);
        public static final Integer IT = Integer.valueOf(4);
        public static final Integer JA = Integer.valueOf(5);
        public static final Integer NL = Integer.valueOf(6);
        public static final Integer PL = Integer.valueOf(7);
        public static final Integer RU = Integer.valueOf(8);
        public static final Integer TR = Integer.valueOf(9);
        public static final Integer PT_PT = Integer.valueOf(10);
        public static final Integer PT_BR = Integer.valueOf(11);
        public static final Integer ZH_TW = Integer.valueOf(12);
        public static final Integer ZH_CN = Integer.valueOf(13);
    }

    private String Name;
    /**
     * Language and ContentType are boxed, so compare them to the constants with equals, for
     * example Languages.EN.equals(item.getLanguage()), which is false rather than throwing when
     * the field is null.
     */
    private Integer Language;
    private Integer ContentType;
    private String Content;

    public void setName(String value) {
        this.Name = value;
    }

    public String getName() {
        return this.Name;
    }

    public Item withName(String value) {
        this.Name = value;
        return this;
    }

    public void setLanguage(Integer value) {
        this.Language = value;
    }

    public Integer getLanguage() {
        return this.Language;
    }

    public Item withLanguage(Integer value) {
        this.Language = value;
        return this;
    }

    public void setContentType(Integer value) {
        this.ContentType = value;
    }

    public Integer getContentType() {
        return this.ContentType;
    }

    public Item withContentType(Integer value) {
        this.ContentType = value;
        return this;
    }

    public void setContent(String value) {
        this.Content = value;
    }

    /**
     * Content is returned as stored; nothing here reads ContentType to interpret or change it.
     */
    public String getContent() {
        return this.Content;
    }

    public Item withContent(String value) {
        this.Content = value;
        return this;
    }
}
