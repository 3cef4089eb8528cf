/*
 * Wraps the app_version record: change text, force_upgrade as an int, package size as text, the
 * download URL, and the version as both a number and a display name.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class VersionBean implements Serializable {
    private AppVersion app_version;

    public AppVersion getApp_version() {
        return app_version;
    }

    /**
     * Also Serializable, because the outer bean holds it as a field and would otherwise fail to
     * serialize.
     */
    public static class AppVersion implements Serializable {
        private String change;
        private int force_upgrade;
        private String size;
        private String url;
        private int version_code;
        private String version_name;

        public String getChange() {
            return change;
        }

        public int getForce_upgrade() {
            return force_upgrade;
        }

        public String getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public int getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }
    }
}
