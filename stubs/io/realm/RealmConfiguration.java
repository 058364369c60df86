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

        public Builder name(String filename) {
            // Null or empty is kept here; Realm throws IllegalArgumentException.
            _name = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(_name);
        }
    }
}
