/*
 * Maps a record with four fields onto a Realm table named class_LastEpisodeItems: a long primary
 * key time_idx, two int fields and a nullable string episode_id. It supplies both the accessors of
 * a managed instance and the static helpers Realm calls to create, validate, copy, insert and
 * detach such records. A managed instance reads and writes its row through proxyState, using the
 * column indices held in columnInfo. Both are filled from a thread-local object context, which
 * must be set before the constructor runs. On the static side, initTable or validateTable prepare
 * the table first; data then arrives through JSON, copyOrUpdate/copy/update, or the insert family
 * that writes rows through native table calls. The caches passed to these helpers let an object
 * reached twice in one call be handled once.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.dordador.cn.baidu.database.model.LastEpisodeItems;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclassing the model lets a row-backed instance be handed out wherever the model type is
 * expected. Every realmGet$/realmSet$ method below then reads or writes the database row instead
 * of plain Java fields.
 */
public class LastEpisodeItemsRealmProxy extends com.dordador.cn.baidu.database.model.LastEpisodeItems
    implements RealmObjectProxy, LastEpisodeItemsRealmProxyInterface {

    /**
     * Holds each field's column position in the table, found once by name, so that accessors can
     * address columns by a fixed index instead of looking up names on every access.
     */
    static final class LastEpisodeItemsColumnInfo extends ColumnInfo
        implements Cloneable {

        public long time_idxIndex;
        public long comic_idxIndex;
        public long user_idxIndex;
        public long episode_idIndex;

        /**
         * Each index comes from getValidColumnIndex, which looks the column up by name in the
         * given table. The same values go into a name-to-index map registered through
         * setIndicesMap, so lookups by name and the typed fields agree. The map's capacity of 4
         * matches the four fields.
         */
        LastEpisodeItemsColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(4);
            this.time_idxIndex = getValidColumnIndex(path, table, "LastEpisodeItems", "time_idx");
            indicesMap.put("time_idx", this.time_idxIndex);

            this.comic_idxIndex = getValidColumnIndex(path, table, "LastEpisodeItems", "comic_idx");
            indicesMap.put("comic_idx", this.comic_idxIndex);

            this.user_idxIndex = getValidColumnIndex(path, table, "LastEpisodeItems", "user_idx");
            indicesMap.put("user_idx", this.user_idxIndex);

            this.episode_idIndex = getValidColumnIndex(path, table, "LastEpisodeItems", "episode_id");
            indicesMap.put("episode_id", this.episode_idIndex);

            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites this instance's indices with those of another instance of the same class; the
         * cast throws ClassCastException for any other ColumnInfo subclass. The indices map is
         * replaced too, so that name lookups keep matching the fields.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final LastEpisodeItemsColumnInfo otherInfo = (LastEpisodeItemsColumnInfo) other;
            this.time_idxIndex = otherInfo.time_idxIndex;
            this.comic_idxIndex = otherInfo.comic_idxIndex;
            this.user_idxIndex = otherInfo.user_idxIndex;
            this.episode_idIndex = otherInfo.episode_idIndex;

            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Delegates to ColumnInfo.clone and narrows the result. The four index fields are
         * primitive longs, so the clone's values are independent of this instance's fields.
         */
        @Override
        public final LastEpisodeItemsColumnInfo clone() {
            return (LastEpisodeItemsColumnInfo) super.clone();
        }

    }
    /**
     * Column indices used by every accessor; assigned only in injectObjectContext, from the
     * context's column info.
     */
    private LastEpisodeItemsColumnInfo columnInfo;
    /**
     * Tracks the realm, row, default-value flag and excluded fields of this managed object; it
     * stays null until injectObjectContext runs, which is why each accessor checks it first.
     */
    private ProxyState<com.dordador.cn.baidu.database.model.LastEpisodeItems> proxyState;
    /**
     * Lists the field names in the same order as the columns initTable creates; wrapping the list
     * as unmodifiable stops callers of getFieldNames from changing the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("time_idx");
        fieldNames.add("comic_idx");
        fieldNames.add("user_idx");
        fieldNames.add("episode_id");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Must run while BaseRealm.objectContext on this thread holds the realm, row and column info;
     * the helpers in this class set that context just before construction and clear it in a
     * finally block. setConstructionFinished closes the construction window that the setters test
     * with isUnderConstruction.
     */
    LastEpisodeItemsRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the realm, row, acceptDefaultValue flag and exclude list out of the thread-local
     * context into a new ProxyState. The cast assumes the context carries this class's column
     * info.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (LastEpisodeItemsColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.dordador.cn.baidu.database.model.LastEpisodeItems>(com.dordador.cn.baidu.database.model.LastEpisodeItems.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public long realmGet$time_idx() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // checkIfValid runs before the row is touched, so a closed realm or a wrong thread raises
        // an error instead of returning a value from a detached row.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.time_idxIndex);
    }

    public void realmSet$time_idx(long value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        // Primary Key
        if (!proxyState.isUnderConstruction()) {
            // The row already got its key when it was created (createObjectInternal or
            // addEmptyRowWithPrimaryKey), so during construction this setter does nothing. After
            // construction every call checks realm validity and then throws, so a key can never be
            // changed in place.
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'time_idx' cannot be changed after object was created.");
        }
    }

    @SuppressWarnings("cast")
    public int realmGet$comic_idx() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a 64-bit integer, and the cast narrows it to int; a stored value
        // outside the int range wraps. For example, 2^31 comes back as -2^31.
        return (int) proxyState.getRow$realm().getLong(columnInfo.comic_idxIndex);
    }

    public void realmSet$comic_idx(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // While the object is under construction, the value is written only when the context
        // accepted default values; the final true argument of the table-level setLong flags the
        // write as a default. If defaults are not accepted, the value is dropped and the row keeps
        // what it already holds.
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                row.getTable().setLong(columnInfo.comic_idxIndex, row.getIndex(), value, true);
            }
            return;
        }
        // Once construction is done, each assignment first checks validity and then writes
        // straight to the row. The shown code requires an active write transaction for the row
        // write to succeed, so any caller must hold one.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.comic_idxIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$user_idx() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // Reads the 64-bit column and narrows it to int, the same way as comic_idx.
        return (int) proxyState.getRow$realm().getLong(columnInfo.user_idxIndex);
    }

    public void realmSet$user_idx(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Follows the same construction-time rule as comic_idx: the value is written as a default
        // only when acceptDefaultValue is set, and otherwise it is ignored.
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                row.getTable().setLong(columnInfo.user_idxIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.user_idxIndex, value);
    }

    public String realmGet$episode_id() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // May return null, because initTable creates episode_id as a nullable column.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.episode_idIndex);
    }

    public void realmSet$episode_id(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // During construction, null goes through setNull and any other value through setString,
        // both flagged as default writes. Nothing is written when defaults are not accepted.
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.getTable().setNull(columnInfo.episode_idIndex, row.getIndex(), true);
                } else {
                    row.getTable().setString(columnInfo.episode_idIndex, row.getIndex(), value, true);
                }
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Outside construction, null is mapped to setNull on the row, because setString is not
        // given null here.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.episode_idIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.episode_idIndex, value);
        }
    }

    /**
     * Idempotent: if a schema named LastEpisodeItems already exists, it is returned unchanged
     * without its properties being compared. A new schema marks time_idx as the primary key,
     * indexed and required, makes both int fields required, and leaves episode_id optional.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("LastEpisodeItems")) {
            RealmObjectSchema realmObjectSchemaTemp = realmSchema.create("LastEpisodeItems");
            realmObjectSchemaTemp.add(new Property("time_idx", RealmFieldType.INTEGER, Property.PRIMARY_KEY, Property.INDEXED, Property.REQUIRED));
            realmObjectSchemaTemp.add(new Property("comic_idx", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchemaTemp.add(new Property("user_idx", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchemaTemp.add(new Property("episode_id", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema = realmObjectSchemaTemp;
        } else {
            realmObjectSchema = realmSchema.get("LastEpisodeItems");
        }
        return realmObjectSchema;
    }

    /**
     * On first use it creates the four columns in FIELD_NAMES order, adds a search index to
     * time_idx and then makes time_idx the primary key. An existing table is returned as it is;
     * checking its shape is left to validateTable.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        Table table;
        if (!sharedRealm.hasTable("class_LastEpisodeItems")) {
            table = sharedRealm.getTable("class_LastEpisodeItems");
            table.addColumn(RealmFieldType.INTEGER, "time_idx", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "comic_idx", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "user_idx", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.STRING, "episode_id", Table.NULLABLE);
            table.addSearchIndex(table.getColumnIndex("time_idx"));
            table.setPrimaryKey("time_idx");
        } else {
            table = sharedRealm.getTable("class_LastEpisodeItems");
        }
        return table;
    }

    /**
     * Checks an existing table against the fields this class expects and returns the column info
     * the accessors will use. Any mismatch raises RealmMigrationNeededException, except a null in
     * a nullable primary key column, which raises IllegalStateException.
     */
    public static LastEpisodeItemsColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_LastEpisodeItems")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'LastEpisodeItems' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_LastEpisodeItems");
        final long columnCount = table.getColumnCount();
        // Fewer than four columns is always fatal. More than four is only logged when
        // allowExtraColumns is true; for example, five columns with that flag set produce a debug
        // line and validation continues.
        if (columnCount != 4) {
            if (columnCount < 4) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 4 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 4 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 4 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Names and types are collected from column indices 0 to 3 only, so every expected field
        // has to sit among the first four columns to be found by the containsKey checks below.
        for (long i = 0; i < 4; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // Built before the per-field checks because the nullability tests below need the resolved
        // column indices.
        final LastEpisodeItemsColumnInfo columnInfo = new LastEpisodeItemsColumnInfo(sharedRealm.getPath(), table);

        if (!columnTypes.containsKey("time_idx")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'time_idx' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("time_idx") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'time_idx' in existing Realm file.");
        }
        // A nullable primary key column is accepted only if no row actually holds null;
        // findFirstNull returning NO_MATCH proves that.
        if (table.isColumnNullable(columnInfo.time_idxIndex)) {
            if (table.findFirstNull(columnInfo.time_idxIndex) != io.realm.internal.Table.NO_MATCH) {
                throw new IllegalStateException("Cannot migrate an object with null value in field 'time_idx'. Either maintain the same type for primary key field 'time_idx', or remove the object with null value before migration.");
            }
        }
        // The table's declared primary key has to be the time_idx column itself, not just any
        // column.
        if (table.getPrimaryKey() != table.getColumnIndex("time_idx")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'time_idx' in existing Realm file. Add @PrimaryKey.");
        }
        // The primary key column must also carry a search index, matching what initTable sets up.
        if (!table.hasSearchIndex(table.getColumnIndex("time_idx"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'time_idx' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }

        if (!columnTypes.containsKey("comic_idx")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'comic_idx' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("comic_idx") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'comic_idx' in existing Realm file.");
        }
        // comic_idx backs a primitive int, so its column must not accept nulls.
        if (table.isColumnNullable(columnInfo.comic_idxIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'comic_idx' does support null values in the existing Realm file. Use corresponding boxed type for field 'comic_idx' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("user_idx")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'user_idx' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("user_idx") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'user_idx' in existing Realm file.");
        }
        // user_idx is also a primitive int, so its column must be non-nullable for the same
        // reason.
        if (table.isColumnNullable(columnInfo.user_idxIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'user_idx' does support null values in the existing Realm file. Use corresponding boxed type for field 'user_idx' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("episode_id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'episode_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("episode_id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'episode_id' in existing Realm file.");
        }
        // episode_id is a String that may be null, so its column must be nullable to match
        // initTable.
        if (!table.isColumnNullable(columnInfo.episode_idIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'episode_id' is required. Either set @Required to field 'episode_id' or migrate using RealmObjectSchema.setNullable().");
        }

        // This instance holds the indices that later reach each proxy's columnInfo through the
        // object context.
        return columnInfo;
    }

    /**
     * The class_ prefix matches the table name used by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_LastEpisodeItems";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update set, it looks for a row whose time_idx equals the JSON key and wraps that row in
     * a proxy. Otherwise, or if no row matches, it creates a new object with the key, and a
     * missing time_idx member throws IllegalArgumentException. Only members present in the JSON
     * are assigned, so absent fields keep their current or default values. A JSON null for either
     * int field throws.
     */
    @SuppressWarnings("cast")
    public static com.dordador.cn.baidu.database.model.LastEpisodeItems createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        com.dordador.cn.baidu.database.model.LastEpisodeItems obj = null;
        if (update) {
            Table table = realm.getTable(com.dordador.cn.baidu.database.model.LastEpisodeItems.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // A JSON null key skips the lookup, so rowIndex stays NO_MATCH and a new object is
            // created below.
            if (!json.isNull("time_idx")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("time_idx"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context is set just for the proxy constructor and cleared in finally, so
                    // a failure here does not leave a stale context on the thread; false means
                    // defaults are not accepted.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(com.dordador.cn.baidu.database.model.LastEpisodeItems.class), false, Collections.<String> emptyList());
                    obj = new io.realm.LastEpisodeItemsRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            if (!json.has("time_idx")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'time_idx'.");
            }
            if (json.isNull("time_idx")) {
                // An explicit JSON null key is passed to createObjectInternal as null rather than
                // being rejected here.
                obj = (io.realm.LastEpisodeItemsRealmProxy) realm.createObjectInternal(com.dordador.cn.baidu.database.model.LastEpisodeItems.class, null, true, excludeFields);
            } else {
                obj = (io.realm.LastEpisodeItemsRealmProxy) realm.createObjectInternal(com.dordador.cn.baidu.database.model.LastEpisodeItems.class, json.getLong("time_idx"), true, excludeFields);
            }
        }
        // The object is already managed at this point, so each setter below writes straight to its
        // row.
        if (json.has("comic_idx")) {
            if (json.isNull("comic_idx")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'comic_idx' to null.");
            } else {
                ((LastEpisodeItemsRealmProxyInterface) obj).realmSet$comic_idx((int) json.getInt("comic_idx"));
            }
        }
        if (json.has("user_idx")) {
            if (json.isNull("user_idx")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_idx' to null.");
            } else {
                ((LastEpisodeItemsRealmProxyInterface) obj).realmSet$user_idx((int) json.getInt("user_idx"));
            }
        }
        if (json.has("episode_id")) {
            if (json.isNull("episode_id")) {
                ((LastEpisodeItemsRealmProxyInterface) obj).realmSet$episode_id(null);
            } else {
                ((LastEpisodeItemsRealmProxyInterface) obj).realmSet$episode_id((String) json.getString("episode_id"));
            }
        }
        return obj;
    }

    /**
     * Reads the stream into a new unmanaged model and only then copies it into the realm, so
     * nothing is written if parsing throws. Unknown names are skipped. For example,
     * {"comic_idx":3} parses fully but then throws, because time_idx was never seen.
     */
    @TargetApi(11)
    public static com.dordador.cn.baidu.database.model.LastEpisodeItems createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        final com.dordador.cn.baidu.database.model.LastEpisodeItems obj = new com.dordador.cn.baidu.database.model.LastEpisodeItems();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("time_idx")) {
                // skipValue consumes the null token before the exception is thrown, which leaves
                // the reader past the value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'time_idx' to null.");
                } else {
                    ((LastEpisodeItemsRealmProxyInterface) obj).realmSet$time_idx((long) reader.nextLong());
                }
                // Set only after a non-null key has been read; the check after endObject depends
                // on this flag.
                jsonHasPrimaryKey = true;
            } else if (name.equals("comic_idx")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'comic_idx' to null.");
                } else {
                    ((LastEpisodeItemsRealmProxyInterface) obj).realmSet$comic_idx((int) reader.nextInt());
                }
            } else if (name.equals("user_idx")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'user_idx' to null.");
                } else {
                    ((LastEpisodeItemsRealmProxyInterface) obj).realmSet$user_idx((int) reader.nextInt());
                }
            } else if (name.equals("episode_id")) {
                // Unlike the int fields, a null episode_id is accepted and stored as null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((LastEpisodeItemsRealmProxyInterface) obj).realmSet$episode_id(null);
                } else {
                    ((LastEpisodeItemsRealmProxyInterface) obj).realmSet$episode_id((String) reader.nextString());
                }
            } else {
                // Values of unknown names are skipped, so extra JSON members are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'time_idx'.");
        }
        // copyToRealm turns the parsed unmanaged object into a managed one.
        return realm.copyToRealm(obj);
    }

    /**
     * Rejects objects owned by a realm on another thread. An object already managed by a realm at
     * the same path is returned unchanged, and an object already in the cache returns its managed
     * copy. Otherwise, with update set, an existing row found by time_idx is overwritten through
     * update; if no row matches, canUpdate drops to false and copy creates one. For example,
     * update=true with time_idx 7 and no row 7 makes copy insert row 7.
     */
    public static com.dordador.cn.baidu.database.model.LastEpisodeItems copyOrUpdate(Realm realm, com.dordador.cn.baidu.database.model.LastEpisodeItems object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.dordador.cn.baidu.database.model.LastEpisodeItems) cachedRealmObject;
        } else {
            com.dordador.cn.baidu.database.model.LastEpisodeItems realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(com.dordador.cn.baidu.database.model.LastEpisodeItems.class);
                long pkColumnIndex = table.getPrimaryKey();
                long rowIndex = table.findFirstLong(pkColumnIndex, ((LastEpisodeItemsRealmProxyInterface) object).realmGet$time_idx());
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(com.dordador.cn.baidu.database.model.LastEpisodeItems.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.LastEpisodeItemsRealmProxy();
                        // The cache entry is added before the fields are updated, so a later
                        // lookup of the same source object in this call finds the managed copy.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    canUpdate = false;
                }
            }
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates the row with the source's key and no default values, caches it before filling the
     * other fields, and then copies comic_idx, user_idx and episode_id. These setters run after
     * construction, so they write directly to the row.
     */
    public static com.dordador.cn.baidu.database.model.LastEpisodeItems copy(Realm realm, com.dordador.cn.baidu.database.model.LastEpisodeItems newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.dordador.cn.baidu.database.model.LastEpisodeItems) cachedRealmObject;
        } else {
            com.dordador.cn.baidu.database.model.LastEpisodeItems realmObject = realm.createObjectInternal(com.dordador.cn.baidu.database.model.LastEpisodeItems.class, ((LastEpisodeItemsRealmProxyInterface) newObject).realmGet$time_idx(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((LastEpisodeItemsRealmProxyInterface) realmObject).realmSet$comic_idx(((LastEpisodeItemsRealmProxyInterface) newObject).realmGet$comic_idx());
            ((LastEpisodeItemsRealmProxyInterface) realmObject).realmSet$user_idx(((LastEpisodeItemsRealmProxyInterface) newObject).realmGet$user_idx());
            ((LastEpisodeItemsRealmProxyInterface) realmObject).realmSet$episode_id(((LastEpisodeItemsRealmProxyInterface) newObject).realmGet$episode_id());
            return realmObject;
        }
    }

    /**
     * Writes a row through native table calls without creating a proxy and returns the row index.
     * An object already managed by a realm at the same path just returns its own index. An
     * existing row with the same key triggers throwDuplicatePrimaryKeyException. A null episode_id
     * is not written, so the new row keeps its column's initial value.
     */
    public static long insert(Realm realm, com.dordador.cn.baidu.database.model.LastEpisodeItems object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.dordador.cn.baidu.database.model.LastEpisodeItems.class);
        long tableNativePtr = table.getNativeTablePointer();
        LastEpisodeItemsColumnInfo columnInfo = (LastEpisodeItemsColumnInfo) realm.schema.getColumnInfo(com.dordador.cn.baidu.database.model.LastEpisodeItems.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((LastEpisodeItemsRealmProxyInterface) object).realmGet$time_idx();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((LastEpisodeItemsRealmProxyInterface) object).realmGet$time_idx());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(((LastEpisodeItemsRealmProxyInterface) object).realmGet$time_idx(), false);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The object is cached under its new row index before any field is written.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.comic_idxIndex, rowIndex, ((LastEpisodeItemsRealmProxyInterface) object).realmGet$comic_idx(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.user_idxIndex, rowIndex, ((LastEpisodeItemsRealmProxyInterface) object).realmGet$user_idx(), false);
        String realmGet$episode_id = ((LastEpisodeItemsRealmProxyInterface) object).realmGet$episode_id();
        if (realmGet$episode_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.episode_idIndex, rowIndex, realmGet$episode_id, false);
        }


        return rowIndex;
    }

    /**
     * The batch form of insert: the table, native pointer, column info and key column are resolved
     * once for the whole iterator. Objects already present in the cache are skipped, so an object
     * that appears twice is inserted only once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.dordador.cn.baidu.database.model.LastEpisodeItems.class);
        long tableNativePtr = table.getNativeTablePointer();
        LastEpisodeItemsColumnInfo columnInfo = (LastEpisodeItemsColumnInfo) realm.schema.getColumnInfo(com.dordador.cn.baidu.database.model.LastEpisodeItems.class);
        long pkColumnIndex = table.getPrimaryKey();
        com.dordador.cn.baidu.database.model.LastEpisodeItems object = null;
        while (objects.hasNext()) {
            object = (com.dordador.cn.baidu.database.model.LastEpisodeItems) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((LastEpisodeItemsRealmProxyInterface) object).realmGet$time_idx();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((LastEpisodeItemsRealmProxyInterface) object).realmGet$time_idx());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(((LastEpisodeItemsRealmProxyInterface) object).realmGet$time_idx(), false);
                } else {
                    // A key that already exists in the table stops the batch with the
                    // duplicate-key exception.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.comic_idxIndex, rowIndex, ((LastEpisodeItemsRealmProxyInterface) object).realmGet$comic_idx(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.user_idxIndex, rowIndex, ((LastEpisodeItemsRealmProxyInterface) object).realmGet$user_idx(), false);
                String realmGet$episode_id = ((LastEpisodeItemsRealmProxyInterface) object).realmGet$episode_id();
                if (realmGet$episode_id != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.episode_idIndex, rowIndex, realmGet$episode_id, false);
                }
            }
        }
    }

    /**
     * Like insert, except that a row with a matching key is reused and overwritten instead of
     * rejected. A null episode_id is written as null explicitly, because a reused row may still
     * hold an older string.
     */
    public static long insertOrUpdate(Realm realm, com.dordador.cn.baidu.database.model.LastEpisodeItems object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.dordador.cn.baidu.database.model.LastEpisodeItems.class);
        long tableNativePtr = table.getNativeTablePointer();
        LastEpisodeItemsColumnInfo columnInfo = (LastEpisodeItemsColumnInfo) realm.schema.getColumnInfo(com.dordador.cn.baidu.database.model.LastEpisodeItems.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((LastEpisodeItemsRealmProxyInterface) object).realmGet$time_idx();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((LastEpisodeItemsRealmProxyInterface) object).realmGet$time_idx());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(((LastEpisodeItemsRealmProxyInterface) object).realmGet$time_idx(), false);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.comic_idxIndex, rowIndex, ((LastEpisodeItemsRealmProxyInterface) object).realmGet$comic_idx(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.user_idxIndex, rowIndex, ((LastEpisodeItemsRealmProxyInterface) object).realmGet$user_idx(), false);
        String realmGet$episode_id = ((LastEpisodeItemsRealmProxyInterface) object).realmGet$episode_id();
        if (realmGet$episode_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.episode_idIndex, rowIndex, realmGet$episode_id, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.episode_idIndex, rowIndex, false);
        }


        return rowIndex;
    }

    /**
     * The batch form of insertOrUpdate: lookups are hoisted out of the loop, and cached objects
     * are skipped. Each object either overwrites the row holding its key or gets a new row.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.dordador.cn.baidu.database.model.LastEpisodeItems.class);
        long tableNativePtr = table.getNativeTablePointer();
        LastEpisodeItemsColumnInfo columnInfo = (LastEpisodeItemsColumnInfo) realm.schema.getColumnInfo(com.dordador.cn.baidu.database.model.LastEpisodeItems.class);
        long pkColumnIndex = table.getPrimaryKey();
        com.dordador.cn.baidu.database.model.LastEpisodeItems object = null;
        while (objects.hasNext()) {
            object = (com.dordador.cn.baidu.database.model.LastEpisodeItems) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((LastEpisodeItemsRealmProxyInterface) object).realmGet$time_idx();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((LastEpisodeItemsRealmProxyInterface) object).realmGet$time_idx());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(((LastEpisodeItemsRealmProxyInterface) object).realmGet$time_idx(), false);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.comic_idxIndex, rowIndex, ((LastEpisodeItemsRealmProxyInterface) object).realmGet$comic_idx(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.user_idxIndex, rowIndex, ((LastEpisodeItemsRealmProxyInterface) object).realmGet$user_idx(), false);
                String realmGet$episode_id = ((LastEpisodeItemsRealmProxyInterface) object).realmGet$episode_id();
                if (realmGet$episode_id != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.episode_idIndex, rowIndex, realmGet$episode_id, false);
                } else {
                    // The explicit null clears any value left in a reused row, for the same reason
                    // as in the single-object insertOrUpdate.
                    Table.nativeSetNull(tableNativePtr, columnInfo.episode_idIndex, rowIndex, false);
                }

            }
        }
    }

    /**
     * Builds an unmanaged copy, returning null past maxDepth or for a null input. The cache maps
     * each managed object to its copy and the smallest depth at which it was reached. For example,
     * if an object was copied at depth 2 and is now reached at depth 1, 1 < 2, so the same copy is
     * reused, minDepth becomes 1, and the fields are filled again.
     */
    public static com.dordador.cn.baidu.database.model.LastEpisodeItems createDetachedCopy(com.dordador.cn.baidu.database.model.LastEpisodeItems realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
        com.dordador.cn.baidu.database.model.LastEpisodeItems unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.dordador.cn.baidu.database.model.LastEpisodeItems)cachedObject.object;
            }
            unmanagedObject = (com.dordador.cn.baidu.database.model.LastEpisodeItems)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new com.dordador.cn.baidu.database.model.LastEpisodeItems();
            cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, (RealmModel)unmanagedObject));
        }
        ((LastEpisodeItemsRealmProxyInterface) unmanagedObject).realmSet$time_idx(((LastEpisodeItemsRealmProxyInterface) realmObject).realmGet$time_idx());
        ((LastEpisodeItemsRealmProxyInterface) unmanagedObject).realmSet$comic_idx(((LastEpisodeItemsRealmProxyInterface) realmObject).realmGet$comic_idx());
        ((LastEpisodeItemsRealmProxyInterface) unmanagedObject).realmSet$user_idx(((LastEpisodeItemsRealmProxyInterface) realmObject).realmGet$user_idx());
        ((LastEpisodeItemsRealmProxyInterface) unmanagedObject).realmSet$episode_id(((LastEpisodeItemsRealmProxyInterface) realmObject).realmGet$episode_id());
        // All four fields, the key included, are copied onto the unmanaged model, whose setters
        // are plain field assignments.
        return unmanagedObject;
    }

    /**
     * Copies the three non-key fields from newObject onto the managed realmObject; time_idx is
     * left alone, because the managed key setter throws after construction.
     */
    static com.dordador.cn.baidu.database.model.LastEpisodeItems update(Realm realm, com.dordador.cn.baidu.database.model.LastEpisodeItems realmObject, com.dordador.cn.baidu.database.model.LastEpisodeItems newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((LastEpisodeItemsRealmProxyInterface) realmObject).realmSet$comic_idx(((LastEpisodeItemsRealmProxyInterface) newObject).realmGet$comic_idx());
        ((LastEpisodeItemsRealmProxyInterface) realmObject).realmSet$user_idx(((LastEpisodeItemsRealmProxyInterface) newObject).realmGet$user_idx());
        ((LastEpisodeItemsRealmProxyInterface) realmObject).realmSet$episode_id(((LastEpisodeItemsRealmProxyInterface) newObject).realmGet$episode_id());
        return realmObject;
    }

    /**
     * Produces, for example, LastEpisodeItems =
     * [{time_idx:5},{comic_idx:2},{user_idx:9},{episode_id:null}], or Invalid object once the row
     * is no longer valid.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("LastEpisodeItems = [");
        stringBuilder.append("{time_idx:");
        stringBuilder.append(realmGet$time_idx());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{comic_idx:");
        stringBuilder.append(realmGet$comic_idx());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user_idx:");
        stringBuilder.append(realmGet$user_idx());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{episode_id:");
        stringBuilder.append(realmGet$episode_id() != null ? realmGet$episode_id() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Combines the realm path, the table name and the row index with the usual 17/31 scheme;
        // the long index is folded to int by XOR-ing its two halves. For example, index 3
        // contributes 3. These are the same three values equals compares.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share a class, realm path, table name and row index, so
     * separate proxy objects for the same row compare equal. Other objects compare by reference
     * only.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LastEpisodeItemsRealmProxy aLastEpisodeItems = (LastEpisodeItemsRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aLastEpisodeItems.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aLastEpisodeItems.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aLastEpisodeItems.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
