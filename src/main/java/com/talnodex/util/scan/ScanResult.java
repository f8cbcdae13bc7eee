/*
 * Parses vCard text in the constructor into fields that the getters read. Only the FN, TEL, ORG,
 * TITLE, EMAIL and ADR keys are kept, and isValid tells whether a name or a phone was found.
 */
package com.talnodex.util.scan;

import java.util.ArrayList;

/**
 * 名片识别的结果(vCard 文本): 姓名(FN)、电话(TEL, 每项为"类型:号码")、公司(ORG)、职位(TITLE)、邮箱(EMAIL)、地址(ADR)
 */
public class ScanResult {
    private String name;
    private final ArrayList<String> phones = new ArrayList<>();
    private String company;
    private String title;
    private String email;
    private String address;

    public ScanResult(String vcard) {
        // Lines may end with \n or \r\n; vcard must not be null.
        for (String line : vcard.split("\\r?\\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            // The key is what precedes the first colon, so the value itself may hold colons;
            // parameters follow the key name after ';', and key matching ignores case.
            String[] key = line.substring(0, colon).split(";");
            String value = line.substring(colon + 1).trim();
            switch (key[0].toUpperCase()) {
                case "FN":
                    name = value;
                    break;
                case "TEL":
                    // Each TEL line adds one entry carrying its first parameter: TEL;CELL:123
                    // gives CELL:123, and TEL:123 gives 123. For every other key, the last line
                    // seen wins.
                    phones.add(key.length > 1 ? key[1] + ":" + value : value);
                    break;
                case "ORG":
                    company = value.replace(';', ' ').trim();
                    break;
                case "TITLE":
                    title = value;
                    break;
                case "EMAIL":
                    email = value;
                    break;
                case "ADR":
                    address = value.replace(';', ' ').trim();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 识别出了姓名或电话
     */
    public boolean isValid() {
        return (name != null && !name.isEmpty()) || !phones.isEmpty();
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getPhones() {
        return phones;
    }

    public String getCompany() {
        return company;
    }

    public String getTitle() {
        return title;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
