/*
 * Holds detection constants and classifies a malware entry by the type segment of its detection
 * name. InfectionName takes the second dot-separated part of the name and finds a known category
 * contained in it, ignoring case. It returns that category with its priority level from NAMES_MAP;
 * names with no match keep their own segment at level zero.
 */
package de.melteza.scan.enums;

import de.melteza.scan.MalwareEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class InfectionTypes {


    public static final String MASTER_KEY_EXPLOIT = "Android.Exploit.MasterKey.A";
    public static final String MA_EXPLOIT_MM3 = "a86373a575344496c23e8f357071e95c";
    public static final String MA_EXPLOIT_MD5 = "09e825fae3443ebbb4a09a0a54e65131";

    public static class FileType {
        public static final int FILETYPE_APK = 0;
        public static final int FILETYPE_DEX = 1;
    }

    public static class HashType {
        public static final int OFFLINE_MD5 = 0;
        public static final int MD5 = 1;
        public static final int SHA256 = 2;
        public static final int MASTERKEYEXPLOIT = 9;
        public static final int FastHash_MD5 = 11;
    }

    public static class InfectionName {

        /**
         * Level shared by the worm, virus and similar categories; trojans, exploit, generic and
         * backdoor sit just above it at 101 to 104, and the lesser categories stay at 6 or below.
         */
        public static final int RISK_LEVEL_MALWARE = 100;

        static String ADWARE = "ADWARE";
        static String HACKTOOL = "HACKTOOL";
        static String GENERIC = "GENERIC";
        static String APPLICATION = "APPLICATION";
        static String BACKDOOR = "BACKDOOR";
        static String BLUETOOTH_WORM = "BLUETOOTH_WORM";
        static String EMAIL_WORM = "EMAIL_WORM";
        static String EXPLOIT = "EXPLOIT";
        static String IIS_WORM = "IIS_WORM";
        static String IM_WORM = "IM_WORM";
        static String IRC_WORM = "IRC_WORM";
        static String MAIL_BOMB = "MAIL_BOMB";
        static String MALWARE = "MALWARE";
        static String MMS_WORM = "MMS_WORM";
        static String NET_WORM = "NET_WORM";
        static String P2P_WORM = "P2P_WORM";
        static String PACKED = "PACKED";
        static String RISKWARE = "RISKWARE";
        static String ROOTKIT = "ROOTKIT";
        static String SMS_WORM = "SMS_WORM";
        static String SPYWARE = "SPYWARE";
        static String TROJAN = "TROJAN";
        static String TROJAN_DDOS = "TROJAN_DDOS";
        static String TROJAN_DIALER = "TROJAN_DIALER";
        static String TROJAN_DOWNLOADER = "TROJAN_DOWNLOADER";
        static String TROJAN_DROPPER = "TROJAN_DROPPER";
        static String TROJAN_SMS = "TROJAN_SMS";
        static String TROJAN_SPY = "TROJAN_SPY";
        static String TROJAN_STEALER = "TROJAN_STEALER";
        static String VIRUS = "VIRUS";
        static String WORM = "WORM";
        static String HIDDEN = "!h";
        static String MONITOR = "MonitoringTool";
        static String UNKNOWN = "UNKNOWN";


        /**
         * Index after the split on dots, so for "Android.Trojan.Foo" the segment used is "Trojan".
         */
        final static int MALWARE_TYPE_POSITION = 1;
        /**
         * Filled once in the static block; a key put twice keeps its last value.
         */
        final static HashMap<String, Integer> NAMES_MAP = new HashMap<String, Integer>();

        private final String name;
        private final Integer priorityLevel;

        static {
            NAMES_MAP.put(BLUETOOTH_WORM, RISK_LEVEL_MALWARE);
            NAMES_MAP.put(EMAIL_WORM, RISK_LEVEL_MALWARE);

            NAMES_MAP.put(IIS_WORM, RISK_LEVEL_MALWARE);
            NAMES_MAP.put(IM_WORM, RISK_LEVEL_MALWARE);
            NAMES_MAP.put(IRC_WORM, RISK_LEVEL_MALWARE);
            NAMES_MAP.put(MAIL_BOMB, RISK_LEVEL_MALWARE);
            NAMES_MAP.put(MALWARE, RISK_LEVEL_MALWARE);
            NAMES_MAP.put(MMS_WORM, RISK_LEVEL_MALWARE);
            NAMES_MAP.put(NET_WORM, RISK_LEVEL_MALWARE);
            NAMES_MAP.put(P2P_WORM, RISK_LEVEL_MALWARE);


            NAMES_MAP.put(PACKED, RISK_LEVEL_MALWARE);
            NAMES_MAP.put(ROOTKIT, RISK_LEVEL_MALWARE);
            NAMES_MAP.put(SMS_WORM, RISK_LEVEL_MALWARE);


            NAMES_MAP.put(TROJAN_SPY, 103);
            NAMES_MAP.put(TROJAN, 103);
            NAMES_MAP.put(TROJAN_DDOS, 103);
            NAMES_MAP.put(TROJAN_DIALER, 103);
            NAMES_MAP.put(TROJAN_DOWNLOADER, 103);
            NAMES_MAP.put(TROJAN_DROPPER, 103);
            NAMES_MAP.put(TROJAN_SMS, 103);
            NAMES_MAP.put(TROJAN_SPY, 103);
            NAMES_MAP.put(TROJAN_STEALER, 103);


            NAMES_MAP.put(VIRUS, RISK_LEVEL_MALWARE);
            NAMES_MAP.put(WORM, RISK_LEVEL_MALWARE);

            NAMES_MAP.put(BACKDOOR, 104);

            NAMES_MAP.put(TROJAN, 103);
            NAMES_MAP.put(EXPLOIT, 102);
            NAMES_MAP.put(GENERIC, 101);


            NAMES_MAP.put(SPYWARE, 6);
            NAMES_MAP.put(MONITOR, 5);
            NAMES_MAP.put(RISKWARE, 4);
            NAMES_MAP.put(ADWARE, 3);
            NAMES_MAP.put(HACKTOOL, 2);
            NAMES_MAP.put(APPLICATION, 1);
            NAMES_MAP.put(HIDDEN, 0);
        }


        public String getName() {
            return name;
        }

        public Integer getPriorityLevel() {
            return priorityLevel;
        }

        /**
         * Package-private, so outside callers get instances only from getInfectionNameForMalware.
         */
        InfectionName(String name, Integer priorityLevel) {
            this.name = name;
            this.priorityLevel = priorityLevel;
        }


        public static InfectionName getInfectionNameForMalware(MalwareEntry entry) {
            String malwareName = entry.getMalwareName().getDetectionName();
            // A null detection name leaves this empty, which falls to UNKNOWN below.
            String[] splitted = new String[0];
            if (malwareName != null) {
                splitted = malwareName.split(Pattern.quote("."));
            }

            // Fewer than two segments, such as "Foo" with no dot, gives UNKNOWN; no key occurs in
            // that word, so it ends at level zero.
            if (splitted.length > MALWARE_TYPE_POSITION) {
                malwareName = splitted[MALWARE_TYPE_POSITION];
            } else {
                malwareName = UNKNOWN;
            }

            // Checks each key as a substring of the segment in HashMap order and returns the first
            // hit; when several keys occur, as TROJAN and TROJAN_SMS in "Trojan_SMS", the result
            // depends on that order.
            for (Map.Entry<String, Integer> maName : NAMES_MAP.entrySet()) {
                if (malwareName.toLowerCase().contains(maName.getKey().toLowerCase())) {
                    // Returns the key's spelling, not the segment's, so "trojan" yields TROJAN
                    // with 103.
                    return new InfectionName(maName.getKey(), maName.getValue());
                }
            }

            // An unmatched segment keeps its own text with level 0, the same level as HIDDEN.
            return new InfectionName(malwareName, 0);
        }
    }
}
