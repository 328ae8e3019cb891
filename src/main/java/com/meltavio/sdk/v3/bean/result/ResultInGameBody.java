/*
 * Read-only answer holder with three nested static classes for version info, switches and
 * incremental update. A missing key leaves a primitive field at 0, while String and nested-object
 * fields become null. Callers must therefore null-check vinfo, simple_switch and incrementalUpdate
 * before reading into them.
 */
package com.meltavio.sdk.v3.bean.result;

/**
 * Answer of inGame (Gson names = JSON keys).
 */
public class ResultInGameBody {
    private int whetherRechargeActive;
    private String sfw;
    private Info vinfo;
    private SwitchInfo simple_switch;
    private String firstkind;
    private IncrementalUpdate incrementalUpdate;

    public int getWhetherRechargeActive() {
        return whetherRechargeActive;
    }

    public String getSfw() {
        return sfw;
    }

    public Info getVinfo() {
        return vinfo;
    }

    public SwitchInfo getSimple_switch() {
        return simple_switch;
    }

    public String getFirstkind() {
        return firstkind;
    }

    public IncrementalUpdate getIncrementalUpdate() {
        return incrementalUpdate;
    }

    public static class Info {
        private int lastVer;
        private String downUrl;
        private int forcedUpdate;
        private String updateContent;

        public int getLastVer() {
            return lastVer;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public int getForcedUpdate() {
            return forcedUpdate;
        }

        public String getUpdateContent() {
            return updateContent;
        }
    }

    public static class SwitchInfo {
        private String customerServiceQQ;
        private int oneClickLoginSwitch;

        /**
         * Returns an empty string instead of null, so callers can show or compare the value
         * without a null check.
         */
        public String getCustomerServiceQQ() {
            return customerServiceQQ == null ? "" : customerServiceQQ;
        }

        public int getOneClickLoginSwitch() {
            return oneClickLoginSwitch;
        }
    }

    public static class IncrementalUpdate {
        /**
         * These are boxed Integers, unlike Info's int fields. A missing key gives null, not 0, so
         * unboxing one straight into an int throws NullPointerException.
         */
        private Integer newVersionCode;
        private Integer forcedUpdate;
        private String url;

        public Integer getNewVersionCode() {
            return newVersionCode;
        }

        public Integer getForcedUpdate() {
            return forcedUpdate;
        }

        public String getUrl() {
            return url;
        }
    }
}
