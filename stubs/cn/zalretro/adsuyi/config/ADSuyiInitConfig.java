// Stand-in for the ADSuyi SDK init settings (cn.zalretro.adsuyi.config.ADSuyiInitConfig), which can't be had here.
// Written from its caller (MyApplication): a builder of the settings it passes.
package cn.zalretro.adsuyi.config;

public class ADSuyiInitConfig {

    private String appId;
    private boolean debug;
    private boolean agreePrivacyStrategy;
    private boolean canUseOaid;
    private boolean filterThirdQuestion;

    public String getAppId() {
        return appId;
    }

    public static class Builder {

        private ADSuyiInitConfig config = new ADSuyiInitConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder agreePrivacyStrategy(boolean agree) {
            config.agreePrivacyStrategy = agree;
            return this;
        }

        public Builder isCanUseOaid(boolean canUseOaid) {
            config.canUseOaid = canUseOaid;
            return this;
        }

        public Builder filterThirdQuestion(boolean filter) {
            config.filterThirdQuestion = filter;
            return this;
        }

        public ADSuyiInitConfig build() {
            return config;
        }
    }
}
