/*
 * Carries one Type code that selects settings groups by bits named in the nested Types class, with
 * a setter, a getter and a chaining with-method.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

public class PostRequest {
    /**
     * Each group has its own bit (1, 2, 4, 8, 16, 32), and ALL is their sum, 63, so POLICY | APP =
     * 5 selects two groups.
     */
    public static class Types {
        public static final Integer POLICY = Integer.valueOf(1);
        public static final Integer PROFILE = Integer.valueOf(2);
        public static final Integer APP = Integer.valueOf(4);
        public static final Integer ANTI_THEFT = Integer.valueOf(8);
        public static final Integer CALL_FILTER = Integer.valueOf(16);
        public static final Integer CONTACT = Integer.valueOf(32);
        public static final Integer ALL = Integer.valueOf(63);
    }

    private Integer Type;

    public void setType(Integer value) {
        this.Type = value;
    }

    public Integer getType() {
        return this.Type;
    }

    public PostRequest withType(Integer value) {
        this.Type = value;
        return this;
    }
}
