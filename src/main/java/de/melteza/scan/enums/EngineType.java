/*
 * Engine selections are codes made of digit strings, and two selections overlap when one code
 * contains the other as a contiguous substring. isSet and equals both rely on that test, and
 * ENGINE_MAP finds the shared instance for an exact code.
 */
package de.melteza.scan.enums;

import java.util.HashMap;

public class EngineType {
    public static final String ENGINE_ALL = "012"; //GDATA + Online + Offline
    public static final String ENGINE_GDATA = "01"; //GDATA
    public static final String ENGINE_ONLINE = "12"; //Online
    public static final String ENGINE_OFFLINE = "0"; //Offline
    public static final String ENGINE_GD ="1";
    public static final String ENGINE_BD ="2";
    public static final String ENGINE_OFFBD="02";

    /**
     * Declared before the constants so that it exists when the static block below fills it.
     */
    public static final HashMap<String, EngineType> ENGINE_MAP = new HashMap<String, EngineType>();

    public 	static final EngineType BD = new EngineType(ENGINE_BD );
    public 	static final EngineType GD = new EngineType(ENGINE_GD);
    public 	static final EngineType OFFLINE = new EngineType(ENGINE_OFFLINE);
    public 	static final EngineType ONLINE = new EngineType(ENGINE_ONLINE);
    public 	static final EngineType GDATA = new EngineType(ENGINE_GDATA);
    public 	static final EngineType ALL = new EngineType(ENGINE_ALL);
    
    public 	static final EngineType OFFBD = new EngineType(ENGINE_OFFBD);

    public String type = "1";


    static {
        ENGINE_MAP.put(ENGINE_ALL, ALL);
        ENGINE_MAP.put(ENGINE_GDATA, GDATA);
        ENGINE_MAP.put(ENGINE_ONLINE, ONLINE);
        ENGINE_MAP.put(ENGINE_OFFLINE, OFFLINE);
        ENGINE_MAP.put(ENGINE_OFFBD,OFFBD);
        ENGINE_MAP.put(ENGINE_GD,GD);
        ENGINE_MAP.put(ENGINE_BD,BD);
    }

    public EngineType(String type) {
        this.type = type;
    }

    public String getValue() {
        return type;
    }

    public String toString() {
        return getValue();
    }

    /**
     * This is a substring test, not a set test: ALL ("012") includes GDATA ("01") and GD ("1"),
     * but not OFFBD ("02").
     */
    public boolean isSet(EngineType engineType){
        return (this.getValue().contains(engineType.getValue()));
    }

    public boolean equals(Object obj) {
        boolean result = false;
        if ((obj != null) && (obj instanceof EngineType)) {
            if (obj == this) {
                result = true;
            } else {
                // Containment in either direction, so GD equals ALL and OFFLINE equals GDATA,
                // while GD and OFFLINE differ; the relation is not transitive.
                result = this.getValue().contains(((EngineType) obj).getValue()) || ((EngineType) obj).getValue().contains(this.getValue());
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // A constant keeps equal instances with different codes in one hash bucket, as equals
        // requires.
        return 0;
    }

}
