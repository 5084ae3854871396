/*
 * Declares an abstract database that exposes a NoteDao through noteDao() and holds two static
 * resources shared by every caller: a pool of four worker threads and a step that rebuilds the
 * note table from version 1 to 2. The rebuild creates a new table, copies the old rows into it,
 * drops the old table and renames the new one, so its four statements must run in that order.
 */
package com.peldeto.callnotes.model.data;

import b.q.h;

import app.model.entity.NoteDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NoteDatabase extends h {

  /**
   * A fixed pool of four threads, created once when the class loads.
   */
  public static final ExecutorService executor = Executors.newFixedThreadPool(4);
  public static NoteDatabase instance;

  public static final b.q.o.a migration1To2 = new b.q.o.a(1, 2) {
    @Override
    public void a(b.s.a.b_2 database) {
      b.s.a.f.a frameworkDatabase = (b.s.a.f.a) database;
      // The new table adds penColor, which defaults to -65536, and phoneNumber, which has its own
      // default.
      frameworkDatabase.d.execSQL("CREATE TABLE IF NOT EXISTS `note_new` (`noteColor` INTEGER NOT NULL,"
          + " `penColor` INTEGER NOT NULL DEFAULT -65536,"
          + " `noteID` TEXT NOT NULL, `title` TEXT, `note` TEXT,"
          + " `isScribbleNote` INTEGER NOT NULL,"
          + " `scribbleFilePath` TEXT,"
          + " `noteRecordedTime` TEXT, `phoneNumber` TEXT DEFAULT '',"
          + " `reminderDateTime` INTEGER, `reminderID` INTEGER NOT NULL,"
          + " PRIMARY KEY(`noteID`))");
      // The old noteColorIndex column feeds noteColor. penColor and phoneNumber are left out of
      // the column list, so the new table's defaults fill them for every copied row.
      frameworkDatabase.d.execSQL("INSERT INTO `note_new` (`noteColor`,`noteID`,`title`,`note`,"
          + "`isScribbleNote`,`scribbleFilePath`,`noteRecordedTime`,"
          + "`reminderDateTime`,`reminderID`) "
          + "SELECT `noteColorIndex`,`noteID`,`title`,`note`,`isScribbleNote`,`scribbleFilePath`,"
          + "`noteRecordedTime`,`reminderDateTime`,`reminderID` FROM `note` ");
      // The old table is dropped only after the copy, and the rename then gives the rebuilt table
      // its original name.
      frameworkDatabase.d.execSQL("DROP TABLE IF EXISTS `note`");
      frameworkDatabase.d.execSQL("ALTER TABLE `note_new` RENAME TO `note`");
    }
  };

  public abstract NoteDao noteDao();
}
