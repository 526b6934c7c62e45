/*
 * Holds one settings entry (numeric id, name and a URL string) with plain accessors and a fixed
 * set of name constants.
 */
package com.valroto.android.model;

public class SettingsResponse {
    /**
     * These six strings sit beside the name field but are not read anywhere in this class.
     */
    public static final String NAME_FEEDBACK_FMP = "Feedback_FMP";
    public static final String NAME_FEEDBACK_SCM = "Feedback_SCM";
    public static final String NAME_HELP_FMP = "FAQ_FMP";
    public static final String NAME_HELP_SCM = "FAQ_SCM";
    public static final String NAME_PRIVACY_POLICY = "Privacy";
    public static final String NAME_TERMS_CONDITIONS = "T&C";

    private int id;
    private String name;
    /**
     * No annotation renames this field, so its name, underscore included, is the key a field-name
     * mapping reads.
     */
    private String spec_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpec_url() {
        return spec_url;
    }

    public void setSpec_url(String spec_url) {
        this.spec_url = spec_url;
    }
}
