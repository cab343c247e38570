package com.caltenor.business.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.caltenor.app.AppSession;
import com.caltenor.business.model.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class LSOpenHelper extends DaoMaster.OpenHelper {

    public LSOpenHelper(Context context, String name) {
        super(context, name);
    }

    public LSOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        AppSession.removeSession();
        //TODO no es recomendable eliminar las tablas en producción, hay que hacer un proceso de migracion de db con los nuevos cambios
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
