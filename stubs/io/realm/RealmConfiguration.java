// Stand-in for Realm's io.realm.RealmConfiguration: names the in-memory store that Realm instances open.
package io.realm;

public class RealmConfiguration {

    private final String _name;

    private RealmConfiguration(String name) {
        _name = name;
    }

    String getRealmFileName() {
        return _name;
    }

    public static class Builder {

        private String _name = "default.realm";

        /**
         * As in Realm 2.x, Realm.init(Context) must have run first.
         */
        public Builder() {
            if (!Realm.isInitialized()) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        public Builder name(String filename) {
            _name = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(_name);
        }
    }
}
