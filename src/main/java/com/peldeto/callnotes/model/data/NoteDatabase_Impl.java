package com.peldeto.callnotes.model.data;

import android.content.Context;
import android.database.Cursor;

import b.q.g;
import b.q.i;

import app.model.entity.NoteDao;
import app.model.entity.NoteDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NoteDatabase_Impl extends NoteDatabase {
  public static final int DEFAULT_VALUE;
  // Volatile so that the unlocked read in noteDao() sees a DAO fully built by another thread.
  public volatile NoteDao daoImpl;

  static {
    DEFAULT_VALUE = 0;
  }

  @Override
  public b.s.a.c_2 e(b.q.a configuration) {
    final i _openCallback = new i(configuration, new i.a(2) {
      @Override
      public void a(b.s.a.b_2 _db) {
        b.s.a.f.a _frameworkDb = (b.s.a.f.a) _db;
        // Creates the same eleven columns, with noteID as the key, that b() expects and that
        // migration1To2 builds.
        _frameworkDb.d.execSQL("CREATE TABLE IF NOT EXISTS `note` (`noteColor` INTEGER NOT NULL, `penColor` INTEGER NOT NULL, `noteID` TEXT NOT NULL, `title` TEXT, `note` TEXT, `isScribbleNote` INTEGER NOT NULL, `scribbleFilePath` TEXT, `noteRecordedTime` TEXT, `phoneNumber` TEXT, `reminderDateTime` INTEGER, `reminderID` INTEGER NOT NULL, PRIMARY KEY(`noteID`))");
        _frameworkDb.d.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string passed as the first hash argument at the end of
        // e().
        _frameworkDb.d.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '65486557f84bace7466f70ee8a263439')");
      }

      @Override
      public i.b_2 b(b.s.a.b_2 _db) {
        // The expected note table has eleven columns. noteID is the only primary-key column, at
        // key position 1, and the other columns get 0. There are no foreign keys and no indices,
        // and every default is null.
        final HashMap<String, b.q.p.c_2.a> _columnsNote = new HashMap<String, b.q.p.c_2.a>(11);
        _columnsNote.put("noteColor", new b.q.p.c_2.a("noteColor", "INTEGER", true, 0, null, 1));
        _columnsNote.put("penColor", new b.q.p.c_2.a("penColor", "INTEGER", true, 0, null, 1));
        _columnsNote.put("noteID", new b.q.p.c_2.a("noteID", "TEXT", true, 1, null, 1));
        _columnsNote.put("title", new b.q.p.c_2.a("title", "TEXT", false, 0, null, 1));
        _columnsNote.put("note", new b.q.p.c_2.a("note", "TEXT", false, 0, null, 1));
        _columnsNote.put("isScribbleNote", new b.q.p.c_2.a("isScribbleNote", "INTEGER", true, 0, null, 1));
        _columnsNote.put("scribbleFilePath", new b.q.p.c_2.a("scribbleFilePath", "TEXT", false, 0, null, 1));
        _columnsNote.put("noteRecordedTime", new b.q.p.c_2.a("noteRecordedTime", "TEXT", false, 0, null, 1));
        _columnsNote.put("phoneNumber", new b.q.p.c_2.a("phoneNumber", "TEXT", false, 0, null, 1));
        _columnsNote.put("reminderDateTime", new b.q.p.c_2.a("reminderDateTime", "INTEGER", false, 0, null, 1));
        _columnsNote.put("reminderID", new b.q.p.c_2.a("reminderID", "INTEGER", true, 0, null, 1));
        final HashSet<b.q.p.c_2.b_2> _foreignKeysNote = new HashSet<b.q.p.c_2.b_2>(0);
        final HashSet<b.q.p.c_2.d_2> _indicesNote = new HashSet<b.q.p.c_2.d_2>(0);
        final b.q.p.c_2 _infoNote = new b.q.p.c_2("note", _columnsNote, _foreignKeysNote, _indicesNote);

        // Read the columns of the existing table
        b.s.a.f.a _frameworkDb = (b.s.a.f.a) _db;
        Cursor _columnCursor = _frameworkDb.b(new b.s.a.a("PRAGMA table_info(`note`)"));
        HashMap<String, b.q.p.c_2.a> _existingColumns = new HashMap<String, b.q.p.c_2.a>();
        try {
          // When the cursor has no columns, the map stays empty, so the found description lists no
          // columns.
          if (_columnCursor.getColumnCount() > 0) {
            int _nameIndex = _columnCursor.getColumnIndex("name");
            int _typeIndex = _columnCursor.getColumnIndex("type");
            int _notNullIndex = _columnCursor.getColumnIndex("notnull");
            int _primaryKeyIndex = _columnCursor.getColumnIndex("pk");
            int _defaultValueIndex = _columnCursor.getColumnIndex("dflt_value");
            while (_columnCursor.moveToNext()) {
              String _name = _columnCursor.getString(_nameIndex);
              String _type = _columnCursor.getString(_typeIndex);
              // SQLite reports notnull as 0 or 1, and any nonzero value counts as NOT NULL.
              boolean _notNull = _columnCursor.getInt(_notNullIndex) != 0;
              // SQLite's pk is 0 for columns outside the key and the 1-based key position
              // otherwise, so noteID reads 1 as expected.
              int _primaryKeyPosition = _columnCursor.getInt(_primaryKeyIndex);
              String _defaultValue = _columnCursor.getString(_defaultValueIndex);
              _existingColumns.put(_name,
                  new b.q.p.c_2.a(_name, _type, _notNull, _primaryKeyPosition, _defaultValue, 2));
            }
          }
        } finally {
          // Closing in finally releases the cursor even if reading a row throws.
          _columnCursor.close();
        }

        // Read the foreign keys of the existing table
        HashSet<b.q.p.c_2.b_2> _existingForeignKeys = new HashSet<b.q.p.c_2.b_2>();
        Cursor _foreignKeyCursor = _frameworkDb.b(new b.s.a.a("PRAGMA foreign_key_list(`note`)"));
        try {
          int _idIndex = _foreignKeyCursor.getColumnIndex("id");
          int _seqIndex = _foreignKeyCursor.getColumnIndex("seq");
          int _tableIndex = _foreignKeyCursor.getColumnIndex("table");
          int _onDeleteIndex = _foreignKeyCursor.getColumnIndex("on_delete");
          int _onUpdateIndex = _foreignKeyCursor.getColumnIndex("on_update");
          List<b.q.p.c_2.c_3> _mappings = b.q.p.c_2.a(_foreignKeyCursor);
          int _count = _foreignKeyCursor.getCount();
          for (int _position = 0; _position < _count; _position++) {
            _foreignKeyCursor.moveToPosition(_position);
            // A key that spans several columns has one row per column, numbered by seq. Only the
            // seq 0 row adds an entry, and it collects the columns of every mapping with the same
            // id. For example, a two-column key with id 3 has rows seq 0 and seq 1 and yields one
            // entry with two from/to columns.
            if (_foreignKeyCursor.getInt(_seqIndex) != 0) {
              continue;
            }
            int _id = _foreignKeyCursor.getInt(_idIndex);
            ArrayList<String> _fromColumns = new ArrayList<String>();
            ArrayList<String> _toColumns = new ArrayList<String>();
            for (b.q.p.c_2.c_3 _mapping : _mappings) {
              if (_mapping.d == _id) {
                _fromColumns.add(_mapping.f);
                _toColumns.add(_mapping.g);
              }
            }
            _existingForeignKeys.add(new b.q.p.c_2.b_2(_foreignKeyCursor.getString(_tableIndex),
                _foreignKeyCursor.getString(_onDeleteIndex), _foreignKeyCursor.getString(_onUpdateIndex),
                _fromColumns, _toColumns));
          }
        } finally {
          _foreignKeyCursor.close();
        }

        // Read the indices of the existing table; null when they can't be read
        Cursor _indexCursor = _frameworkDb.b(new b.s.a.a("PRAGMA index_list(`note`)"));
        HashSet<b.q.p.c_2.d_2> _existingIndices;
        try {
          int _nameIndex = _indexCursor.getColumnIndex("name");
          int _originIndex = _indexCursor.getColumnIndex("origin");
          int _uniqueIndex = _indexCursor.getColumnIndex("unique");
          // If any of the three columns is missing, the indices are recorded as null rather than
          // as an empty set.
          if (_nameIndex == -1 || _originIndex == -1 || _uniqueIndex == -1) {
            _existingIndices = null;
          } else {
            _existingIndices = new HashSet<b.q.p.c_2.d_2>();
            while (_indexCursor.moveToNext()) {
              // Only indices whose origin is c, meaning made by CREATE INDEX, are compared. Those
              // SQLite creates for PRIMARY KEY or UNIQUE are skipped, so the noteID key
              // contributes none.
              if (!"c".equals(_indexCursor.getString(_originIndex))) {
                continue;
              }
              b.q.p.c_2.d_2 _index = b.q.p.c_2.b(_frameworkDb, _indexCursor.getString(_nameIndex),
                  _indexCursor.getInt(_uniqueIndex) == 1);
              // One index that can't be read makes the whole set null and ends the scan.
              if (_index == null) {
                _existingIndices = null;
                break;
              }
              _existingIndices.add(_index);
            }
          }
        } finally {
          _indexCursor.close();
        }

        final b.q.p.c_2 _existingNote = new b.q.p.c_2("note", _existingColumns, _existingForeignKeys, _existingIndices);
        // The expected and found descriptions are compared with equals. On a mismatch the message
        // prints the expected description first, then the found one.
        if (!_infoNote.equals(_existingNote)) {
          return new i.b_2(false, "note(com.peldeto.callnotes.model.data.Note).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
        return new i.b_2(true, null);
      }
    }, "65486557f84bace7466f70ee8a263439", "30455141eb57b3c20ed4c10654d64145");
    // The context and name are taken from the configuration, and a null context is rejected before
    // any helper is built.
    final Context _context = configuration.b;
    final String _name = configuration.c;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final b.s.a.c_2.b_2 _sqliteConfig = new b.s.a.c_2.b_2(_context, _name, _openCallback);
    final b.s.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public g d() {
    // No shadow tables and no views are declared, so note is the only table passed on.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new g(this, _shadowTablesMap, _viewTables, "note");
  }

  @Override
  public NoteDao noteDao() {
    // This is double-checked locking. Once the DAO exists, the first read skips the lock. The
    // second check inside the lock stops two threads that both saw null from each creating a DAO.
    if (daoImpl != null) {
      return daoImpl;
    } else {
      synchronized(this) {
        if(daoImpl == null) {
          daoImpl = new NoteDaoImpl(this);
        }
        return daoImpl;
      }
    }
  }
}
