// Stand-in for the Helpshift SDK's InstallConfig (the project sets nothing on it).
package com.helpshift;

public class InstallConfig {
    public static class Builder {
        public InstallConfig build() {
            return new InstallConfig();
        }
    }
}
