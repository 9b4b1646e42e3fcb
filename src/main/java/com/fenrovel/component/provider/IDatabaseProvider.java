/*
 * Declares the database module as ten getters, each returning one store, DAO or listener object.
 * ProviderFactory.getDatabaseProvider casts the database module to this type.
 */
package com.fenrovel.component.provider;

import com.fenrovel.component.provider.impl.SnapshotStore;
import com.fenrovel.component.provider.impl.IntCounterStore;
import com.fenrovel.component.provider.impl.CursorMapper;
import com.fenrovel.component.provider.impl.DataRecordDao;
import com.fenrovel.component.provider.impl.ItemListListener;
import com.fenrovel.component.provider.impl.FlagStore;
import com.fenrovel.component.provider.impl.CursorDao;
import com.fenrovel.component.provider.impl.QueryDao;
import com.fenrovel.component.provider.impl.ToolsRecordDao;
import com.fenrovel.component.provider.impl.PushDataStore;

public interface IDatabaseProvider extends IModuleProvider {

    /**
     * Pick a getter by its return type rather than its name: getDbSession gives a CursorDao,
     * getDbCache an IntCounterStore and getDbWriter an ItemListListener.
     */
    public CursorDao getDbSession();

    public SnapshotStore getDbConnection();

    public IntCounterStore getDbCache();

    public DataRecordDao getDbReader();

    public QueryDao getDbHelper();

    public ToolsRecordDao getDbStats();

    public PushDataStore getDbMigrator();

    public CursorMapper getDbTransaction();

    public ItemListListener getDbWriter();

    public FlagStore getDbBackup();

}
