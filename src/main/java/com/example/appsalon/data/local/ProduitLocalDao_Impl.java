/*
 * Stores product rows in the SQLite table produits_local through Room and converts each row to and
 * from ProduitLocalEntity across 31 columns. Writes go through one INSERT OR REPLACE adapter or
 * two reusable DELETE statements, and each runs inside its own database transaction. Reads build a
 * pooled query, run it outside a transaction with a cancellation signal, and rebuild entities
 * column by column from the cursor. Each data-access method follows Kotlin's suspend calling
 * convention: it takes a Continuation and returns whatever CoroutinesRoom.execute returns, so
 * Kotlin callers simply await the result. The column order written by the insert, the column names
 * looked up on read and the positional ProduitLocalEntity constructor must change together
 * whenever the table changes.
 */
package com.example.appsalon.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements ProduitLocalDao against a single RoomDatabase handed in at construction. The write
 * helpers are built once in the constructor and reused by every call. Read queries are acquired
 * per call and released when the call finishes. The suppressed warnings cover unchecked generic
 * casts and deprecated Room APIs used in the class body.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProduitLocalDao_Impl implements ProduitLocalDao {
  // Database shared by every method here; all transactions, statements and cursors are opened on
  // it, so this DAO never outlives the database that created it.
  private final RoomDatabase __db;

  // Upsert writer shared by upsert and upsertAll; it turns one ProduitLocalEntity into one INSERT
  // OR REPLACE execution using the bind method defined in the constructor.
  private final EntityInsertionAdapter<ProduitLocalEntity> __insertionAdapterOfProduitLocalEntity;

  // Reusable DELETE-all statement; callers must pair each acquire with a release, as clear does in
  // its finally block, so the compiled statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Reusable single-row DELETE keyed on id; its one placeholder is rebound on every deleteById
  // call before execution.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Builds the three write helpers up front so each call only binds values and runs them. The
  // anonymous classes hold SQL text and binding rules only, and they get their statements from the
  // database passed here.
  public ProduitLocalDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProduitLocalEntity = new EntityInsertionAdapter<ProduitLocalEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With OR REPLACE, an existing row that conflicts on a primary key or unique constraint is
        // removed and the new row inserted, which is what gives upsert its insert-or-overwrite
        // behaviour. There are 31 columns and 31 placeholders, and placeholder n receives the
        // value bound at index n in bind below. Adding or reordering a column means editing this
        // list, the bind indices and the read mappings together; otherwise values land silently in
        // the wrong column.
        return "INSERT OR REPLACE INTO `produits_local` (`id`,`airtableRecordId`,`nom`,`fournisseur`,`fournisseurRecordId`,`fournisseurLocalId`,`prixBrut`,`devise`,`prixUsdValue`,`prixUsd`,`prixEur`,`prixSocadis`,`prixPublic`,`moq`,`matiere`,`couleur`,`note`,`notes`,`coupDeCoeur`,`tauxDouane`,`coefApproche`,`typeProduitLinkIds`,`salonLinkIds`,`idProduit`,`photoUrl`,`pendingPhotoLocalPath`,`estLocal`,`synchro`,`dirty`,`airtableDateModification`,`updatedAtMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies every entity property into the statement by 1-based position matching the column
      // list above. Nullable text properties become SQL NULL when absent. The int and long
      // properties and the booleans are always bound as integers, because they cannot be null.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final ProduitLocalEntity value) {
        // A null id is written as SQL NULL rather than skipped. Whether the table accepts it
        // depends on the table's constraints, which are not defined in this class.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAirtableRecordId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAirtableRecordId());
        }
        if (value.getNom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNom());
        }
        if (value.getFournisseur() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFournisseur());
        }
        if (value.getFournisseurRecordId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFournisseurRecordId());
        }
        if (value.getFournisseurLocalId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFournisseurLocalId());
        }
        // All price, currency, rate and coefficient values are bound with bindString, so they are
        // stored and read back as text exactly as the entity holds them; no numeric parsing or
        // rounding happens in this class.
        if (value.getPrixBrut() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPrixBrut());
        }
        if (value.getDevise() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDevise());
        }
        if (value.getPrixUsdValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPrixUsdValue());
        }
        if (value.getPrixUsd() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPrixUsd());
        }
        if (value.getPrixEur() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPrixEur());
        }
        if (value.getPrixSocadis() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPrixSocadis());
        }
        if (value.getPrixPublic() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPrixPublic());
        }
        if (value.getMoq() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMoq());
        }
        if (value.getMatiere() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMatiere());
        }
        if (value.getCouleur() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCouleur());
        }
        // note is an int property, so it is bound unconditionally; there is no way to store NULL
        // in column 17 from this path, and reads use getInt without a null check to match.
        stmt.bindLong(17, value.getNote());
        if (value.getNotes() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNotes());
        }
        // SQLite has no boolean type, so coupDeCoeur is stored as 1 for true and 0 for false; the
        // read side turns any non-zero value back into true.
        final int _tmp = value.getCoupDeCoeur() ? 1 : 0;
        stmt.bindLong(19, _tmp);
        if (value.getTauxDouane() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getTauxDouane());
        }
        if (value.getCoefApproche() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCoefApproche());
        }
        if (value.getTypeProduitLinkIds() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getTypeProduitLinkIds());
        }
        if (value.getSalonLinkIds() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSalonLinkIds());
        }
        // idProduit is an int property bound as a long at position 24; like note, it is always
        // written and never stored as NULL by this adapter.
        stmt.bindLong(24, value.getIdProduit());
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPhotoUrl());
        }
        if (value.getPendingPhotoLocalPath() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPendingPhotoLocalPath());
        }
        // estLocal, synchro and dirty use the same 1/0 encoding at positions 27 to 29.
        // getPendingExport compares these columns to the literals 1 and 0, so this encoding must
        // stay as is. For example, estLocal true, synchro false and dirty false bind 1, 0 and 0,
        // and that row is then returned as pending because estLocal = 1 AND synchro = 0.
        final int _tmp_1 = value.getEstLocal() ? 1 : 0;
        stmt.bindLong(27, _tmp_1);
        final int _tmp_2 = value.getSynchro() ? 1 : 0;
        stmt.bindLong(28, _tmp_2);
        final int _tmp_3 = value.getDirty() ? 1 : 0;
        stmt.bindLong(29, _tmp_3);
        if (value.getAirtableDateModification() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getAirtableDateModification());
        }
        // updatedAtMs is a long property bound directly into the last placeholder, position 31,
        // with no conversion; its unit is whatever the entity stores.
        stmt.bindLong(31, value.getUpdatedAtMs());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // An unfiltered DELETE empties the whole table in one statement; row ids, if any, are not
        // reset by this class.
        final String _query = "DELETE FROM produits_local";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The id placeholder is bound at call time. An id that matches no row deletes nothing, and
        // nothing reports that the row was missing.
        final String _query = "DELETE FROM produits_local WHERE id = ?";
        return _query;
      }
    };
  }

  // Inserts one entity, or replaces the conflicting row, inside a write transaction. The true flag
  // passed to CoroutinesRoom.execute marks the block as transactional for Room's scheduling. The
  // explicit begin and end inside the block delimit the actual write. The result is Unit once the
  // transaction has committed.
  @Override
  public Object upsert(final ProduitLocalEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // begin, setTransactionSuccessful and then endTransaction in finally is the standard
        // SQLite commit pattern. If insert throws, setTransactionSuccessful is never reached, so
        // endTransaction rolls the write back and the exception propagates to the caller.
        __db.beginTransaction();
        try {
          // The adapter binds the entity through bind above and executes the INSERT OR REPLACE on
          // a statement it acquires and releases itself.
          __insertionAdapterOfProduitLocalEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes a whole list through the same INSERT OR REPLACE adapter, all inside one transaction.
  // For an empty list the loop inserts nothing and the empty transaction commits.
  @Override
  public Object upsertAll(final List<ProduitLocalEntity> entities,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Because every insert shares a single transaction, the batch is all or nothing. With
          // three entities where the third fails to insert, the exception skips
          // setTransactionSuccessful, endTransaction rolls back, and the first two rows are not
          // kept either. Duplicates inside the list resolve by order: the later entity replaces
          // the earlier one.
          __insertionAdapterOfProduitLocalEntity.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes every row of produits_local inside a write transaction and completes with Unit. Rows
  // removed this way are gone from later reads, including getPendingExport.
  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction starts and released only after
        // endTransaction in the finally block. The release therefore happens on both success and
        // failure, and the statement is free for the next call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of deleted rows, but that count is discarded;
          // callers only learn that the call finished.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes at most the rows whose id equals the argument, inside a write transaction. It
  // completes with Unit whether or not any row matched.
  @Override
  public Object deleteById(final String id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        // A null id is bound as SQL NULL. In SQL, id = NULL is never true, so a null argument
        // deletes no rows rather than deleting rows with a null id.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        // Binding happens before the transaction begins. The statement is released in finally
        // after the transaction ends, so an exception during the delete still returns the
        // statement for reuse.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  // Reads every row into a new list sorted by name, running outside a write transaction. An empty
  // table yields an empty list, never null.
  @Override
  public Object getAll(final Continuation<? super List<ProduitLocalEntity>> $completion) {
    // COLLATE NOCASE makes the sort ignore case for ASCII letters. For example, the names
    // "banane", "Abricot" and "cerise" come back as Abricot, banane, cerise, whereas plain binary
    // order would put "Abricot" first and then sort lowercase after uppercase. Rows with a NULL
    // nom sort before all others under SQLite's ascending order.
    final String _sql = "SELECT * FROM produits_local ORDER BY nom COLLATE NOCASE ASC";
    // The query object comes from Room's pool with zero arguments and is handed back by release in
    // the finally block below. It must not be used after that release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets Room cancel a running query when the calling coroutine is cancelled, so an
    // abandoned read does not keep scanning the table.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks this as a non-transactional read. The callable runs on Room's query
    // executor and its return value becomes the coroutine's result.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ProduitLocalEntity>>() {
      @Override
      @NonNull
      public List<ProduitLocalEntity> call() throws Exception {
        // Runs the SELECT and returns a cursor that must be closed; the finally block at the end
        // of this method closes it on every path, including a thrown exception.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name, before the row loop.
          // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so a
          // table that lacks any mapped column fails loudly instead of returning partial entities.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAirtableRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "airtableRecordId");
          final int _cursorIndexOfNom = CursorUtil.getColumnIndexOrThrow(_cursor, "nom");
          final int _cursorIndexOfFournisseur = CursorUtil.getColumnIndexOrThrow(_cursor, "fournisseur");
          final int _cursorIndexOfFournisseurRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "fournisseurRecordId");
          final int _cursorIndexOfFournisseurLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "fournisseurLocalId");
          final int _cursorIndexOfPrixBrut = CursorUtil.getColumnIndexOrThrow(_cursor, "prixBrut");
          final int _cursorIndexOfDevise = CursorUtil.getColumnIndexOrThrow(_cursor, "devise");
          final int _cursorIndexOfPrixUsdValue = CursorUtil.getColumnIndexOrThrow(_cursor, "prixUsdValue");
          final int _cursorIndexOfPrixUsd = CursorUtil.getColumnIndexOrThrow(_cursor, "prixUsd");
          final int _cursorIndexOfPrixEur = CursorUtil.getColumnIndexOrThrow(_cursor, "prixEur");
          final int _cursorIndexOfPrixSocadis = CursorUtil.getColumnIndexOrThrow(_cursor, "prixSocadis");
          final int _cursorIndexOfPrixPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "prixPublic");
          final int _cursorIndexOfMoq = CursorUtil.getColumnIndexOrThrow(_cursor, "moq");
          final int _cursorIndexOfMatiere = CursorUtil.getColumnIndexOrThrow(_cursor, "matiere");
          final int _cursorIndexOfCouleur = CursorUtil.getColumnIndexOrThrow(_cursor, "couleur");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final int _cursorIndexOfCoupDeCoeur = CursorUtil.getColumnIndexOrThrow(_cursor, "coupDeCoeur");
          final int _cursorIndexOfTauxDouane = CursorUtil.getColumnIndexOrThrow(_cursor, "tauxDouane");
          final int _cursorIndexOfCoefApproche = CursorUtil.getColumnIndexOrThrow(_cursor, "coefApproche");
          final int _cursorIndexOfTypeProduitLinkIds = CursorUtil.getColumnIndexOrThrow(_cursor, "typeProduitLinkIds");
          final int _cursorIndexOfSalonLinkIds = CursorUtil.getColumnIndexOrThrow(_cursor, "salonLinkIds");
          final int _cursorIndexOfIdProduit = CursorUtil.getColumnIndexOrThrow(_cursor, "idProduit");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfPendingPhotoLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingPhotoLocalPath");
          final int _cursorIndexOfEstLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "estLocal");
          final int _cursorIndexOfSynchro = CursorUtil.getColumnIndexOrThrow(_cursor, "synchro");
          final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
          final int _cursorIndexOfAirtableDateModification = CursorUtil.getColumnIndexOrThrow(_cursor, "airtableDateModification");
          final int _cursorIndexOfUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtMs");
          // The list is presized to the cursor's row count, so adding every row never triggers a
          // resize.
          final List<ProduitLocalEntity> _result = new ArrayList<ProduitLocalEntity>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row exactly once and
          // exits immediately on an empty result.
          while (_cursor.moveToNext()) {
            final ProduitLocalEntity _item;
            final String _tmpId;
            // Every nullable text column is checked with isNull first, so SQL NULL becomes a Java
            // null instead of whatever getString would return; the same pattern repeats for each
            // String column below.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpAirtableRecordId;
            if (_cursor.isNull(_cursorIndexOfAirtableRecordId)) {
              _tmpAirtableRecordId = null;
            } else {
              _tmpAirtableRecordId = _cursor.getString(_cursorIndexOfAirtableRecordId);
            }
            final String _tmpNom;
            if (_cursor.isNull(_cursorIndexOfNom)) {
              _tmpNom = null;
            } else {
              _tmpNom = _cursor.getString(_cursorIndexOfNom);
            }
            final String _tmpFournisseur;
            if (_cursor.isNull(_cursorIndexOfFournisseur)) {
              _tmpFournisseur = null;
            } else {
              _tmpFournisseur = _cursor.getString(_cursorIndexOfFournisseur);
            }
            final String _tmpFournisseurRecordId;
            if (_cursor.isNull(_cursorIndexOfFournisseurRecordId)) {
              _tmpFournisseurRecordId = null;
            } else {
              _tmpFournisseurRecordId = _cursor.getString(_cursorIndexOfFournisseurRecordId);
            }
            final String _tmpFournisseurLocalId;
            if (_cursor.isNull(_cursorIndexOfFournisseurLocalId)) {
              _tmpFournisseurLocalId = null;
            } else {
              _tmpFournisseurLocalId = _cursor.getString(_cursorIndexOfFournisseurLocalId);
            }
            final String _tmpPrixBrut;
            if (_cursor.isNull(_cursorIndexOfPrixBrut)) {
              _tmpPrixBrut = null;
            } else {
              _tmpPrixBrut = _cursor.getString(_cursorIndexOfPrixBrut);
            }
            final String _tmpDevise;
            if (_cursor.isNull(_cursorIndexOfDevise)) {
              _tmpDevise = null;
            } else {
              _tmpDevise = _cursor.getString(_cursorIndexOfDevise);
            }
            final String _tmpPrixUsdValue;
            if (_cursor.isNull(_cursorIndexOfPrixUsdValue)) {
              _tmpPrixUsdValue = null;
            } else {
              _tmpPrixUsdValue = _cursor.getString(_cursorIndexOfPrixUsdValue);
            }
            final String _tmpPrixUsd;
            if (_cursor.isNull(_cursorIndexOfPrixUsd)) {
              _tmpPrixUsd = null;
            } else {
              _tmpPrixUsd = _cursor.getString(_cursorIndexOfPrixUsd);
            }
            final String _tmpPrixEur;
            if (_cursor.isNull(_cursorIndexOfPrixEur)) {
              _tmpPrixEur = null;
            } else {
              _tmpPrixEur = _cursor.getString(_cursorIndexOfPrixEur);
            }
            final String _tmpPrixSocadis;
            if (_cursor.isNull(_cursorIndexOfPrixSocadis)) {
              _tmpPrixSocadis = null;
            } else {
              _tmpPrixSocadis = _cursor.getString(_cursorIndexOfPrixSocadis);
            }
            final String _tmpPrixPublic;
            if (_cursor.isNull(_cursorIndexOfPrixPublic)) {
              _tmpPrixPublic = null;
            } else {
              _tmpPrixPublic = _cursor.getString(_cursorIndexOfPrixPublic);
            }
            final String _tmpMoq;
            if (_cursor.isNull(_cursorIndexOfMoq)) {
              _tmpMoq = null;
            } else {
              _tmpMoq = _cursor.getString(_cursorIndexOfMoq);
            }
            final String _tmpMatiere;
            if (_cursor.isNull(_cursorIndexOfMatiere)) {
              _tmpMatiere = null;
            } else {
              _tmpMatiere = _cursor.getString(_cursorIndexOfMatiere);
            }
            final String _tmpCouleur;
            if (_cursor.isNull(_cursorIndexOfCouleur)) {
              _tmpCouleur = null;
            } else {
              _tmpCouleur = _cursor.getString(_cursorIndexOfCouleur);
            }
            final int _tmpNote;
            // note is read with getInt and no null check, matching the adapter, which always
            // writes an integer for it.
            _tmpNote = _cursor.getInt(_cursorIndexOfNote);
            final String _tmpNotes;
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null;
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            }
            final boolean _tmpCoupDeCoeur;
            final int _tmp;
            // Booleans are decoded as "not zero", so a stored 1 gives true, 0 gives false, and any
            // other integer such as 2 or -1 also gives true.
            _tmp = _cursor.getInt(_cursorIndexOfCoupDeCoeur);
            _tmpCoupDeCoeur = _tmp != 0;
            final String _tmpTauxDouane;
            if (_cursor.isNull(_cursorIndexOfTauxDouane)) {
              _tmpTauxDouane = null;
            } else {
              _tmpTauxDouane = _cursor.getString(_cursorIndexOfTauxDouane);
            }
            final String _tmpCoefApproche;
            if (_cursor.isNull(_cursorIndexOfCoefApproche)) {
              _tmpCoefApproche = null;
            } else {
              _tmpCoefApproche = _cursor.getString(_cursorIndexOfCoefApproche);
            }
            final String _tmpTypeProduitLinkIds;
            if (_cursor.isNull(_cursorIndexOfTypeProduitLinkIds)) {
              _tmpTypeProduitLinkIds = null;
            } else {
              _tmpTypeProduitLinkIds = _cursor.getString(_cursorIndexOfTypeProduitLinkIds);
            }
            final String _tmpSalonLinkIds;
            if (_cursor.isNull(_cursorIndexOfSalonLinkIds)) {
              _tmpSalonLinkIds = null;
            } else {
              _tmpSalonLinkIds = _cursor.getString(_cursorIndexOfSalonLinkIds);
            }
            final int _tmpIdProduit;
            // idProduit is read as a plain int with no null check, the same way the adapter writes
            // it unconditionally.
            _tmpIdProduit = _cursor.getInt(_cursorIndexOfIdProduit);
            final String _tmpPhotoUrl;
            if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
              _tmpPhotoUrl = null;
            } else {
              _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            }
            final String _tmpPendingPhotoLocalPath;
            if (_cursor.isNull(_cursorIndexOfPendingPhotoLocalPath)) {
              _tmpPendingPhotoLocalPath = null;
            } else {
              _tmpPendingPhotoLocalPath = _cursor.getString(_cursorIndexOfPendingPhotoLocalPath);
            }
            final boolean _tmpEstLocal;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEstLocal);
            _tmpEstLocal = _tmp_1 != 0;
            final boolean _tmpSynchro;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSynchro);
            _tmpSynchro = _tmp_2 != 0;
            final boolean _tmpDirty;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDirty);
            _tmpDirty = _tmp_3 != 0;
            final String _tmpAirtableDateModification;
            if (_cursor.isNull(_cursorIndexOfAirtableDateModification)) {
              _tmpAirtableDateModification = null;
            } else {
              _tmpAirtableDateModification = _cursor.getString(_cursorIndexOfAirtableDateModification);
            }
            final long _tmpUpdatedAtMs;
            // updatedAtMs is read with getLong so the full 64-bit value survives; reading it with
            // getInt would truncate large values.
            _tmpUpdatedAtMs = _cursor.getLong(_cursorIndexOfUpdatedAtMs);
            // The constructor is positional with 31 arguments, most of them Strings. Swapping two
            // String arguments would still compile but would put, for example, a price into the
            // currency field, so this argument order must follow the entity's declared parameter
            // order exactly.
            _item = new ProduitLocalEntity(_tmpId,_tmpAirtableRecordId,_tmpNom,_tmpFournisseur,_tmpFournisseurRecordId,_tmpFournisseurLocalId,_tmpPrixBrut,_tmpDevise,_tmpPrixUsdValue,_tmpPrixUsd,_tmpPrixEur,_tmpPrixSocadis,_tmpPrixPublic,_tmpMoq,_tmpMatiere,_tmpCouleur,_tmpNote,_tmpNotes,_tmpCoupDeCoeur,_tmpTauxDouane,_tmpCoefApproche,_tmpTypeProduitLinkIds,_tmpSalonLinkIds,_tmpIdProduit,_tmpPhotoUrl,_tmpPendingPhotoLocalPath,_tmpEstLocal,_tmpSynchro,_tmpDirty,_tmpAirtableDateModification,_tmpUpdatedAtMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, on both normal return and
          // exception. Releasing first would return the query to the pool while a cursor built
          // from it is still open.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up one product by its id column and returns the entity, or null when no row matches. The
  // read runs outside a transaction and can be cancelled along with the calling coroutine.
  @Override
  public Object getById(final String id, final Continuation<? super ProduitLocalEntity> $completion) {
    // LIMIT 1 stops the scan after the first match. If several rows shared an id, which one is
    // returned would be unspecified, because there is no ORDER BY.
    final String _sql = "SELECT * FROM produits_local WHERE id = ? LIMIT 1";
    // The pooled query is acquired with room for one argument, and that argument is bound here on
    // the caller's thread before the callable is scheduled.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and id = NULL never matches, so getById(null) always yields null
    // rather than a row whose id is NULL.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ProduitLocalEntity>() {
      @Override
      @Nullable
      public ProduitLocalEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAirtableRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "airtableRecordId");
          final int _cursorIndexOfNom = CursorUtil.getColumnIndexOrThrow(_cursor, "nom");
          final int _cursorIndexOfFournisseur = CursorUtil.getColumnIndexOrThrow(_cursor, "fournisseur");
          final int _cursorIndexOfFournisseurRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "fournisseurRecordId");
          final int _cursorIndexOfFournisseurLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "fournisseurLocalId");
          final int _cursorIndexOfPrixBrut = CursorUtil.getColumnIndexOrThrow(_cursor, "prixBrut");
          final int _cursorIndexOfDevise = CursorUtil.getColumnIndexOrThrow(_cursor, "devise");
          final int _cursorIndexOfPrixUsdValue = CursorUtil.getColumnIndexOrThrow(_cursor, "prixUsdValue");
          final int _cursorIndexOfPrixUsd = CursorUtil.getColumnIndexOrThrow(_cursor, "prixUsd");
          final int _cursorIndexOfPrixEur = CursorUtil.getColumnIndexOrThrow(_cursor, "prixEur");
          final int _cursorIndexOfPrixSocadis = CursorUtil.getColumnIndexOrThrow(_cursor, "prixSocadis");
          final int _cursorIndexOfPrixPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "prixPublic");
          final int _cursorIndexOfMoq = CursorUtil.getColumnIndexOrThrow(_cursor, "moq");
          final int _cursorIndexOfMatiere = CursorUtil.getColumnIndexOrThrow(_cursor, "matiere");
          final int _cursorIndexOfCouleur = CursorUtil.getColumnIndexOrThrow(_cursor, "couleur");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final int _cursorIndexOfCoupDeCoeur = CursorUtil.getColumnIndexOrThrow(_cursor, "coupDeCoeur");
          final int _cursorIndexOfTauxDouane = CursorUtil.getColumnIndexOrThrow(_cursor, "tauxDouane");
          final int _cursorIndexOfCoefApproche = CursorUtil.getColumnIndexOrThrow(_cursor, "coefApproche");
          final int _cursorIndexOfTypeProduitLinkIds = CursorUtil.getColumnIndexOrThrow(_cursor, "typeProduitLinkIds");
          final int _cursorIndexOfSalonLinkIds = CursorUtil.getColumnIndexOrThrow(_cursor, "salonLinkIds");
          final int _cursorIndexOfIdProduit = CursorUtil.getColumnIndexOrThrow(_cursor, "idProduit");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfPendingPhotoLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingPhotoLocalPath");
          final int _cursorIndexOfEstLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "estLocal");
          final int _cursorIndexOfSynchro = CursorUtil.getColumnIndexOrThrow(_cursor, "synchro");
          final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
          final int _cursorIndexOfAirtableDateModification = CursorUtil.getColumnIndexOrThrow(_cursor, "airtableDateModification");
          final int _cursorIndexOfUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtMs");
          final ProduitLocalEntity _result;
          // moveToFirst returns false on an empty result, which is the not-found path. When it
          // returns true, only that first row is mapped.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpAirtableRecordId;
            if (_cursor.isNull(_cursorIndexOfAirtableRecordId)) {
              _tmpAirtableRecordId = null;
            } else {
              _tmpAirtableRecordId = _cursor.getString(_cursorIndexOfAirtableRecordId);
            }
            final String _tmpNom;
            if (_cursor.isNull(_cursorIndexOfNom)) {
              _tmpNom = null;
            } else {
              _tmpNom = _cursor.getString(_cursorIndexOfNom);
            }
            final String _tmpFournisseur;
            if (_cursor.isNull(_cursorIndexOfFournisseur)) {
              _tmpFournisseur = null;
            } else {
              _tmpFournisseur = _cursor.getString(_cursorIndexOfFournisseur);
            }
            final String _tmpFournisseurRecordId;
            if (_cursor.isNull(_cursorIndexOfFournisseurRecordId)) {
              _tmpFournisseurRecordId = null;
            } else {
              _tmpFournisseurRecordId = _cursor.getString(_cursorIndexOfFournisseurRecordId);
            }
            final String _tmpFournisseurLocalId;
            if (_cursor.isNull(_cursorIndexOfFournisseurLocalId)) {
              _tmpFournisseurLocalId = null;
            } else {
              _tmpFournisseurLocalId = _cursor.getString(_cursorIndexOfFournisseurLocalId);
            }
            final String _tmpPrixBrut;
            if (_cursor.isNull(_cursorIndexOfPrixBrut)) {
              _tmpPrixBrut = null;
            } else {
              _tmpPrixBrut = _cursor.getString(_cursorIndexOfPrixBrut);
            }
            final String _tmpDevise;
            if (_cursor.isNull(_cursorIndexOfDevise)) {
              _tmpDevise = null;
            } else {
              _tmpDevise = _cursor.getString(_cursorIndexOfDevise);
            }
            final String _tmpPrixUsdValue;
            if (_cursor.isNull(_cursorIndexOfPrixUsdValue)) {
              _tmpPrixUsdValue = null;
            } else {
              _tmpPrixUsdValue = _cursor.getString(_cursorIndexOfPrixUsdValue);
            }
            final String _tmpPrixUsd;
            if (_cursor.isNull(_cursorIndexOfPrixUsd)) {
              _tmpPrixUsd = null;
            } else {
              _tmpPrixUsd = _cursor.getString(_cursorIndexOfPrixUsd);
            }
            final String _tmpPrixEur;
            if (_cursor.isNull(_cursorIndexOfPrixEur)) {
              _tmpPrixEur = null;
            } else {
              _tmpPrixEur = _cursor.getString(_cursorIndexOfPrixEur);
            }
            final String _tmpPrixSocadis;
            if (_cursor.isNull(_cursorIndexOfPrixSocadis)) {
              _tmpPrixSocadis = null;
            } else {
              _tmpPrixSocadis = _cursor.getString(_cursorIndexOfPrixSocadis);
            }
            final String _tmpPrixPublic;
            if (_cursor.isNull(_cursorIndexOfPrixPublic)) {
              _tmpPrixPublic = null;
            } else {
              _tmpPrixPublic = _cursor.getString(_cursorIndexOfPrixPublic);
            }
            final String _tmpMoq;
            if (_cursor.isNull(_cursorIndexOfMoq)) {
              _tmpMoq = null;
            } else {
              _tmpMoq = _cursor.getString(_cursorIndexOfMoq);
            }
            final String _tmpMatiere;
            if (_cursor.isNull(_cursorIndexOfMatiere)) {
              _tmpMatiere = null;
            } else {
              _tmpMatiere = _cursor.getString(_cursorIndexOfMatiere);
            }
            final String _tmpCouleur;
            if (_cursor.isNull(_cursorIndexOfCouleur)) {
              _tmpCouleur = null;
            } else {
              _tmpCouleur = _cursor.getString(_cursorIndexOfCouleur);
            }
            final int _tmpNote;
            _tmpNote = _cursor.getInt(_cursorIndexOfNote);
            final String _tmpNotes;
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null;
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            }
            final boolean _tmpCoupDeCoeur;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCoupDeCoeur);
            _tmpCoupDeCoeur = _tmp != 0;
            final String _tmpTauxDouane;
            if (_cursor.isNull(_cursorIndexOfTauxDouane)) {
              _tmpTauxDouane = null;
            } else {
              _tmpTauxDouane = _cursor.getString(_cursorIndexOfTauxDouane);
            }
            final String _tmpCoefApproche;
            if (_cursor.isNull(_cursorIndexOfCoefApproche)) {
              _tmpCoefApproche = null;
            } else {
              _tmpCoefApproche = _cursor.getString(_cursorIndexOfCoefApproche);
            }
            final String _tmpTypeProduitLinkIds;
            if (_cursor.isNull(_cursorIndexOfTypeProduitLinkIds)) {
              _tmpTypeProduitLinkIds = null;
            } else {
              _tmpTypeProduitLinkIds = _cursor.getString(_cursorIndexOfTypeProduitLinkIds);
            }
            final String _tmpSalonLinkIds;
            if (_cursor.isNull(_cursorIndexOfSalonLinkIds)) {
              _tmpSalonLinkIds = null;
            } else {
              _tmpSalonLinkIds = _cursor.getString(_cursorIndexOfSalonLinkIds);
            }
            final int _tmpIdProduit;
            _tmpIdProduit = _cursor.getInt(_cursorIndexOfIdProduit);
            final String _tmpPhotoUrl;
            if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
              _tmpPhotoUrl = null;
            } else {
              _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            }
            final String _tmpPendingPhotoLocalPath;
            if (_cursor.isNull(_cursorIndexOfPendingPhotoLocalPath)) {
              _tmpPendingPhotoLocalPath = null;
            } else {
              _tmpPendingPhotoLocalPath = _cursor.getString(_cursorIndexOfPendingPhotoLocalPath);
            }
            final boolean _tmpEstLocal;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEstLocal);
            _tmpEstLocal = _tmp_1 != 0;
            final boolean _tmpSynchro;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSynchro);
            _tmpSynchro = _tmp_2 != 0;
            final boolean _tmpDirty;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDirty);
            _tmpDirty = _tmp_3 != 0;
            final String _tmpAirtableDateModification;
            if (_cursor.isNull(_cursorIndexOfAirtableDateModification)) {
              _tmpAirtableDateModification = null;
            } else {
              _tmpAirtableDateModification = _cursor.getString(_cursorIndexOfAirtableDateModification);
            }
            final long _tmpUpdatedAtMs;
            _tmpUpdatedAtMs = _cursor.getLong(_cursorIndexOfUpdatedAtMs);
            _result = new ProduitLocalEntity(_tmpId,_tmpAirtableRecordId,_tmpNom,_tmpFournisseur,_tmpFournisseurRecordId,_tmpFournisseurLocalId,_tmpPrixBrut,_tmpDevise,_tmpPrixUsdValue,_tmpPrixUsd,_tmpPrixEur,_tmpPrixSocadis,_tmpPrixPublic,_tmpMoq,_tmpMatiere,_tmpCouleur,_tmpNote,_tmpNotes,_tmpCoupDeCoeur,_tmpTauxDouane,_tmpCoefApproche,_tmpTypeProduitLinkIds,_tmpSalonLinkIds,_tmpIdProduit,_tmpPhotoUrl,_tmpPendingPhotoLocalPath,_tmpEstLocal,_tmpSynchro,_tmpDirty,_tmpAirtableDateModification,_tmpUpdatedAtMs);
          } else {
            // An absent row gives null, which is why this callable is annotated Nullable while the
            // list queries return a non-null, possibly empty list.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same lookup shape as getById, but matched on the airtableRecordId column. It yields the first
  // matching entity, or null when none matches or when rid is null.
  @Override
  public Object getByAirtableId(final String rid,
      final Continuation<? super ProduitLocalEntity> $completion) {
    // Nothing in this class makes airtableRecordId unique, and there is no ORDER BY. If two local
    // rows carried the same value, LIMIT 1 would return either one, and callers could not predict
    // which.
    final String _sql = "SELECT * FROM produits_local WHERE airtableRecordId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null rid binds SQL NULL, so the comparison never matches; rows whose airtableRecordId is
    // NULL cannot be found through this method.
    if (rid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rid);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ProduitLocalEntity>() {
      @Override
      @Nullable
      public ProduitLocalEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAirtableRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "airtableRecordId");
          final int _cursorIndexOfNom = CursorUtil.getColumnIndexOrThrow(_cursor, "nom");
          final int _cursorIndexOfFournisseur = CursorUtil.getColumnIndexOrThrow(_cursor, "fournisseur");
          final int _cursorIndexOfFournisseurRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "fournisseurRecordId");
          final int _cursorIndexOfFournisseurLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "fournisseurLocalId");
          final int _cursorIndexOfPrixBrut = CursorUtil.getColumnIndexOrThrow(_cursor, "prixBrut");
          final int _cursorIndexOfDevise = CursorUtil.getColumnIndexOrThrow(_cursor, "devise");
          final int _cursorIndexOfPrixUsdValue = CursorUtil.getColumnIndexOrThrow(_cursor, "prixUsdValue");
          final int _cursorIndexOfPrixUsd = CursorUtil.getColumnIndexOrThrow(_cursor, "prixUsd");
          final int _cursorIndexOfPrixEur = CursorUtil.getColumnIndexOrThrow(_cursor, "prixEur");
          final int _cursorIndexOfPrixSocadis = CursorUtil.getColumnIndexOrThrow(_cursor, "prixSocadis");
          final int _cursorIndexOfPrixPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "prixPublic");
          final int _cursorIndexOfMoq = CursorUtil.getColumnIndexOrThrow(_cursor, "moq");
          final int _cursorIndexOfMatiere = CursorUtil.getColumnIndexOrThrow(_cursor, "matiere");
          final int _cursorIndexOfCouleur = CursorUtil.getColumnIndexOrThrow(_cursor, "couleur");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final int _cursorIndexOfCoupDeCoeur = CursorUtil.getColumnIndexOrThrow(_cursor, "coupDeCoeur");
          final int _cursorIndexOfTauxDouane = CursorUtil.getColumnIndexOrThrow(_cursor, "tauxDouane");
          final int _cursorIndexOfCoefApproche = CursorUtil.getColumnIndexOrThrow(_cursor, "coefApproche");
          final int _cursorIndexOfTypeProduitLinkIds = CursorUtil.getColumnIndexOrThrow(_cursor, "typeProduitLinkIds");
          final int _cursorIndexOfSalonLinkIds = CursorUtil.getColumnIndexOrThrow(_cursor, "salonLinkIds");
          final int _cursorIndexOfIdProduit = CursorUtil.getColumnIndexOrThrow(_cursor, "idProduit");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfPendingPhotoLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingPhotoLocalPath");
          final int _cursorIndexOfEstLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "estLocal");
          final int _cursorIndexOfSynchro = CursorUtil.getColumnIndexOrThrow(_cursor, "synchro");
          final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
          final int _cursorIndexOfAirtableDateModification = CursorUtil.getColumnIndexOrThrow(_cursor, "airtableDateModification");
          final int _cursorIndexOfUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtMs");
          final ProduitLocalEntity _result;
          // Only the first row of the result is converted. The rest of the mapping is identical to
          // getById, so a column change must be applied in both places as well as in the list
          // readers.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpAirtableRecordId;
            if (_cursor.isNull(_cursorIndexOfAirtableRecordId)) {
              _tmpAirtableRecordId = null;
            } else {
              _tmpAirtableRecordId = _cursor.getString(_cursorIndexOfAirtableRecordId);
            }
            final String _tmpNom;
            if (_cursor.isNull(_cursorIndexOfNom)) {
              _tmpNom = null;
            } else {
              _tmpNom = _cursor.getString(_cursorIndexOfNom);
            }
            final String _tmpFournisseur;
            if (_cursor.isNull(_cursorIndexOfFournisseur)) {
              _tmpFournisseur = null;
            } else {
              _tmpFournisseur = _cursor.getString(_cursorIndexOfFournisseur);
            }
            final String _tmpFournisseurRecordId;
            if (_cursor.isNull(_cursorIndexOfFournisseurRecordId)) {
              _tmpFournisseurRecordId = null;
            } else {
              _tmpFournisseurRecordId = _cursor.getString(_cursorIndexOfFournisseurRecordId);
            }
            final String _tmpFournisseurLocalId;
            if (_cursor.isNull(_cursorIndexOfFournisseurLocalId)) {
              _tmpFournisseurLocalId = null;
            } else {
              _tmpFournisseurLocalId = _cursor.getString(_cursorIndexOfFournisseurLocalId);
            }
            final String _tmpPrixBrut;
            if (_cursor.isNull(_cursorIndexOfPrixBrut)) {
              _tmpPrixBrut = null;
            } else {
              _tmpPrixBrut = _cursor.getString(_cursorIndexOfPrixBrut);
            }
            final String _tmpDevise;
            if (_cursor.isNull(_cursorIndexOfDevise)) {
              _tmpDevise = null;
            } else {
              _tmpDevise = _cursor.getString(_cursorIndexOfDevise);
            }
            final String _tmpPrixUsdValue;
            if (_cursor.isNull(_cursorIndexOfPrixUsdValue)) {
              _tmpPrixUsdValue = null;
            } else {
              _tmpPrixUsdValue = _cursor.getString(_cursorIndexOfPrixUsdValue);
            }
            final String _tmpPrixUsd;
            if (_cursor.isNull(_cursorIndexOfPrixUsd)) {
              _tmpPrixUsd = null;
            } else {
              _tmpPrixUsd = _cursor.getString(_cursorIndexOfPrixUsd);
            }
            final String _tmpPrixEur;
            if (_cursor.isNull(_cursorIndexOfPrixEur)) {
              _tmpPrixEur = null;
            } else {
              _tmpPrixEur = _cursor.getString(_cursorIndexOfPrixEur);
            }
            final String _tmpPrixSocadis;
            if (_cursor.isNull(_cursorIndexOfPrixSocadis)) {
              _tmpPrixSocadis = null;
            } else {
              _tmpPrixSocadis = _cursor.getString(_cursorIndexOfPrixSocadis);
            }
            final String _tmpPrixPublic;
            if (_cursor.isNull(_cursorIndexOfPrixPublic)) {
              _tmpPrixPublic = null;
            } else {
              _tmpPrixPublic = _cursor.getString(_cursorIndexOfPrixPublic);
            }
            final String _tmpMoq;
            if (_cursor.isNull(_cursorIndexOfMoq)) {
              _tmpMoq = null;
            } else {
              _tmpMoq = _cursor.getString(_cursorIndexOfMoq);
            }
            final String _tmpMatiere;
            if (_cursor.isNull(_cursorIndexOfMatiere)) {
              _tmpMatiere = null;
            } else {
              _tmpMatiere = _cursor.getString(_cursorIndexOfMatiere);
            }
            final String _tmpCouleur;
            if (_cursor.isNull(_cursorIndexOfCouleur)) {
              _tmpCouleur = null;
            } else {
              _tmpCouleur = _cursor.getString(_cursorIndexOfCouleur);
            }
            final int _tmpNote;
            _tmpNote = _cursor.getInt(_cursorIndexOfNote);
            final String _tmpNotes;
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null;
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            }
            final boolean _tmpCoupDeCoeur;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCoupDeCoeur);
            _tmpCoupDeCoeur = _tmp != 0;
            final String _tmpTauxDouane;
            if (_cursor.isNull(_cursorIndexOfTauxDouane)) {
              _tmpTauxDouane = null;
            } else {
              _tmpTauxDouane = _cursor.getString(_cursorIndexOfTauxDouane);
            }
            final String _tmpCoefApproche;
            if (_cursor.isNull(_cursorIndexOfCoefApproche)) {
              _tmpCoefApproche = null;
            } else {
              _tmpCoefApproche = _cursor.getString(_cursorIndexOfCoefApproche);
            }
            final String _tmpTypeProduitLinkIds;
            if (_cursor.isNull(_cursorIndexOfTypeProduitLinkIds)) {
              _tmpTypeProduitLinkIds = null;
            } else {
              _tmpTypeProduitLinkIds = _cursor.getString(_cursorIndexOfTypeProduitLinkIds);
            }
            final String _tmpSalonLinkIds;
            if (_cursor.isNull(_cursorIndexOfSalonLinkIds)) {
              _tmpSalonLinkIds = null;
            } else {
              _tmpSalonLinkIds = _cursor.getString(_cursorIndexOfSalonLinkIds);
            }
            final int _tmpIdProduit;
            _tmpIdProduit = _cursor.getInt(_cursorIndexOfIdProduit);
            final String _tmpPhotoUrl;
            if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
              _tmpPhotoUrl = null;
            } else {
              _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            }
            final String _tmpPendingPhotoLocalPath;
            if (_cursor.isNull(_cursorIndexOfPendingPhotoLocalPath)) {
              _tmpPendingPhotoLocalPath = null;
            } else {
              _tmpPendingPhotoLocalPath = _cursor.getString(_cursorIndexOfPendingPhotoLocalPath);
            }
            final boolean _tmpEstLocal;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEstLocal);
            _tmpEstLocal = _tmp_1 != 0;
            final boolean _tmpSynchro;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSynchro);
            _tmpSynchro = _tmp_2 != 0;
            final boolean _tmpDirty;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDirty);
            _tmpDirty = _tmp_3 != 0;
            final String _tmpAirtableDateModification;
            if (_cursor.isNull(_cursorIndexOfAirtableDateModification)) {
              _tmpAirtableDateModification = null;
            } else {
              _tmpAirtableDateModification = _cursor.getString(_cursorIndexOfAirtableDateModification);
            }
            final long _tmpUpdatedAtMs;
            _tmpUpdatedAtMs = _cursor.getLong(_cursorIndexOfUpdatedAtMs);
            _result = new ProduitLocalEntity(_tmpId,_tmpAirtableRecordId,_tmpNom,_tmpFournisseur,_tmpFournisseurRecordId,_tmpFournisseurLocalId,_tmpPrixBrut,_tmpDevise,_tmpPrixUsdValue,_tmpPrixUsd,_tmpPrixEur,_tmpPrixSocadis,_tmpPrixPublic,_tmpMoq,_tmpMatiere,_tmpCouleur,_tmpNote,_tmpNotes,_tmpCoupDeCoeur,_tmpTauxDouane,_tmpCoefApproche,_tmpTypeProduitLinkIds,_tmpSalonLinkIds,_tmpIdProduit,_tmpPhotoUrl,_tmpPendingPhotoLocalPath,_tmpEstLocal,_tmpSynchro,_tmpDirty,_tmpAirtableDateModification,_tmpUpdatedAtMs);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the number of rows in produits_local as an Integer, read from the first column of a
  // single-row result.
  @Override
  public Object count(final Continuation<? super Integer> $completion) {
    // COUNT(*) counts every row, including rows whose columns are NULL, and returns 0 rather than
    // no row for an empty table. For example, after clear the result is 0.
    final String _sql = "SELECT COUNT(*) FROM produits_local";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The moveToFirst check and the null test guard the general single-value read pattern.
          // With COUNT(*) the cursor holds exactly one non-null integer, so _result ends up
          // holding that count.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Collects the rows that still need to be sent out, either because they were edited or because
  // they exist only locally and have not been synchronised. It returns them as a list, empty when
  // nothing is pending.
  @Override
  public Object getPendingExport(
      final Continuation<? super List<ProduitLocalEntity>> $completion) {
    // A row is pending when dirty = 1, or when estLocal = 1 and synchro = 0. Tracing three rows:
    // (dirty 1, estLocal 0, synchro 1) is picked because of dirty. (dirty 0, estLocal 1, synchro
    // 0) is picked by the second clause. (dirty 0, estLocal 1, synchro 1) is skipped. There is no
    // ORDER BY, so the list order follows SQLite's scan order and callers must not rely on it.
    final String _sql = "SELECT * FROM produits_local WHERE dirty = 1 OR (estLocal = 1 AND synchro = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ProduitLocalEntity>>() {
      @Override
      @NonNull
      public List<ProduitLocalEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAirtableRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "airtableRecordId");
          final int _cursorIndexOfNom = CursorUtil.getColumnIndexOrThrow(_cursor, "nom");
          final int _cursorIndexOfFournisseur = CursorUtil.getColumnIndexOrThrow(_cursor, "fournisseur");
          final int _cursorIndexOfFournisseurRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "fournisseurRecordId");
          final int _cursorIndexOfFournisseurLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "fournisseurLocalId");
          final int _cursorIndexOfPrixBrut = CursorUtil.getColumnIndexOrThrow(_cursor, "prixBrut");
          final int _cursorIndexOfDevise = CursorUtil.getColumnIndexOrThrow(_cursor, "devise");
          final int _cursorIndexOfPrixUsdValue = CursorUtil.getColumnIndexOrThrow(_cursor, "prixUsdValue");
          final int _cursorIndexOfPrixUsd = CursorUtil.getColumnIndexOrThrow(_cursor, "prixUsd");
          final int _cursorIndexOfPrixEur = CursorUtil.getColumnIndexOrThrow(_cursor, "prixEur");
          final int _cursorIndexOfPrixSocadis = CursorUtil.getColumnIndexOrThrow(_cursor, "prixSocadis");
          final int _cursorIndexOfPrixPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "prixPublic");
          final int _cursorIndexOfMoq = CursorUtil.getColumnIndexOrThrow(_cursor, "moq");
          final int _cursorIndexOfMatiere = CursorUtil.getColumnIndexOrThrow(_cursor, "matiere");
          final int _cursorIndexOfCouleur = CursorUtil.getColumnIndexOrThrow(_cursor, "couleur");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final int _cursorIndexOfCoupDeCoeur = CursorUtil.getColumnIndexOrThrow(_cursor, "coupDeCoeur");
          final int _cursorIndexOfTauxDouane = CursorUtil.getColumnIndexOrThrow(_cursor, "tauxDouane");
          final int _cursorIndexOfCoefApproche = CursorUtil.getColumnIndexOrThrow(_cursor, "coefApproche");
          final int _cursorIndexOfTypeProduitLinkIds = CursorUtil.getColumnIndexOrThrow(_cursor, "typeProduitLinkIds");
          final int _cursorIndexOfSalonLinkIds = CursorUtil.getColumnIndexOrThrow(_cursor, "salonLinkIds");
          final int _cursorIndexOfIdProduit = CursorUtil.getColumnIndexOrThrow(_cursor, "idProduit");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfPendingPhotoLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingPhotoLocalPath");
          final int _cursorIndexOfEstLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "estLocal");
          final int _cursorIndexOfSynchro = CursorUtil.getColumnIndexOrThrow(_cursor, "synchro");
          final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
          final int _cursorIndexOfAirtableDateModification = CursorUtil.getColumnIndexOrThrow(_cursor, "airtableDateModification");
          final int _cursorIndexOfUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtMs");
          // The list is presized to the row count, and the loop below maps rows exactly as getAll
          // does, so each pending entity carries all 31 columns, including its current dirty,
          // estLocal and synchro values.
          final List<ProduitLocalEntity> _result = new ArrayList<ProduitLocalEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProduitLocalEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpAirtableRecordId;
            if (_cursor.isNull(_cursorIndexOfAirtableRecordId)) {
              _tmpAirtableRecordId = null;
            } else {
              _tmpAirtableRecordId = _cursor.getString(_cursorIndexOfAirtableRecordId);
            }
            final String _tmpNom;
            if (_cursor.isNull(_cursorIndexOfNom)) {
              _tmpNom = null;
            } else {
              _tmpNom = _cursor.getString(_cursorIndexOfNom);
            }
            final String _tmpFournisseur;
            if (_cursor.isNull(_cursorIndexOfFournisseur)) {
              _tmpFournisseur = null;
            } else {
              _tmpFournisseur = _cursor.getString(_cursorIndexOfFournisseur);
            }
            final String _tmpFournisseurRecordId;
            if (_cursor.isNull(_cursorIndexOfFournisseurRecordId)) {
              _tmpFournisseurRecordId = null;
            } else {
              _tmpFournisseurRecordId = _cursor.getString(_cursorIndexOfFournisseurRecordId);
            }
            final String _tmpFournisseurLocalId;
            if (_cursor.isNull(_cursorIndexOfFournisseurLocalId)) {
              _tmpFournisseurLocalId = null;
            } else {
              _tmpFournisseurLocalId = _cursor.getString(_cursorIndexOfFournisseurLocalId);
            }
            final String _tmpPrixBrut;
            if (_cursor.isNull(_cursorIndexOfPrixBrut)) {
              _tmpPrixBrut = null;
            } else {
              _tmpPrixBrut = _cursor.getString(_cursorIndexOfPrixBrut);
            }
            final String _tmpDevise;
            if (_cursor.isNull(_cursorIndexOfDevise)) {
              _tmpDevise = null;
            } else {
              _tmpDevise = _cursor.getString(_cursorIndexOfDevise);
            }
            final String _tmpPrixUsdValue;
            if (_cursor.isNull(_cursorIndexOfPrixUsdValue)) {
              _tmpPrixUsdValue = null;
            } else {
              _tmpPrixUsdValue = _cursor.getString(_cursorIndexOfPrixUsdValue);
            }
            final String _tmpPrixUsd;
            if (_cursor.isNull(_cursorIndexOfPrixUsd)) {
              _tmpPrixUsd = null;
            } else {
              _tmpPrixUsd = _cursor.getString(_cursorIndexOfPrixUsd);
            }
            final String _tmpPrixEur;
            if (_cursor.isNull(_cursorIndexOfPrixEur)) {
              _tmpPrixEur = null;
            } else {
              _tmpPrixEur = _cursor.getString(_cursorIndexOfPrixEur);
            }
            final String _tmpPrixSocadis;
            if (_cursor.isNull(_cursorIndexOfPrixSocadis)) {
              _tmpPrixSocadis = null;
            } else {
              _tmpPrixSocadis = _cursor.getString(_cursorIndexOfPrixSocadis);
            }
            final String _tmpPrixPublic;
            if (_cursor.isNull(_cursorIndexOfPrixPublic)) {
              _tmpPrixPublic = null;
            } else {
              _tmpPrixPublic = _cursor.getString(_cursorIndexOfPrixPublic);
            }
            final String _tmpMoq;
            if (_cursor.isNull(_cursorIndexOfMoq)) {
              _tmpMoq = null;
            } else {
              _tmpMoq = _cursor.getString(_cursorIndexOfMoq);
            }
            final String _tmpMatiere;
            if (_cursor.isNull(_cursorIndexOfMatiere)) {
              _tmpMatiere = null;
            } else {
              _tmpMatiere = _cursor.getString(_cursorIndexOfMatiere);
            }
            final String _tmpCouleur;
            if (_cursor.isNull(_cursorIndexOfCouleur)) {
              _tmpCouleur = null;
            } else {
              _tmpCouleur = _cursor.getString(_cursorIndexOfCouleur);
            }
            final int _tmpNote;
            _tmpNote = _cursor.getInt(_cursorIndexOfNote);
            final String _tmpNotes;
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null;
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            }
            final boolean _tmpCoupDeCoeur;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCoupDeCoeur);
            _tmpCoupDeCoeur = _tmp != 0;
            final String _tmpTauxDouane;
            if (_cursor.isNull(_cursorIndexOfTauxDouane)) {
              _tmpTauxDouane = null;
            } else {
              _tmpTauxDouane = _cursor.getString(_cursorIndexOfTauxDouane);
            }
            final String _tmpCoefApproche;
            if (_cursor.isNull(_cursorIndexOfCoefApproche)) {
              _tmpCoefApproche = null;
            } else {
              _tmpCoefApproche = _cursor.getString(_cursorIndexOfCoefApproche);
            }
            final String _tmpTypeProduitLinkIds;
            if (_cursor.isNull(_cursorIndexOfTypeProduitLinkIds)) {
              _tmpTypeProduitLinkIds = null;
            } else {
              _tmpTypeProduitLinkIds = _cursor.getString(_cursorIndexOfTypeProduitLinkIds);
            }
            final String _tmpSalonLinkIds;
            if (_cursor.isNull(_cursorIndexOfSalonLinkIds)) {
              _tmpSalonLinkIds = null;
            } else {
              _tmpSalonLinkIds = _cursor.getString(_cursorIndexOfSalonLinkIds);
            }
            final int _tmpIdProduit;
            _tmpIdProduit = _cursor.getInt(_cursorIndexOfIdProduit);
            final String _tmpPhotoUrl;
            if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
              _tmpPhotoUrl = null;
            } else {
              _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            }
            final String _tmpPendingPhotoLocalPath;
            if (_cursor.isNull(_cursorIndexOfPendingPhotoLocalPath)) {
              _tmpPendingPhotoLocalPath = null;
            } else {
              _tmpPendingPhotoLocalPath = _cursor.getString(_cursorIndexOfPendingPhotoLocalPath);
            }
            final boolean _tmpEstLocal;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEstLocal);
            _tmpEstLocal = _tmp_1 != 0;
            final boolean _tmpSynchro;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSynchro);
            _tmpSynchro = _tmp_2 != 0;
            final boolean _tmpDirty;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDirty);
            _tmpDirty = _tmp_3 != 0;
            final String _tmpAirtableDateModification;
            if (_cursor.isNull(_cursorIndexOfAirtableDateModification)) {
              _tmpAirtableDateModification = null;
            } else {
              _tmpAirtableDateModification = _cursor.getString(_cursorIndexOfAirtableDateModification);
            }
            final long _tmpUpdatedAtMs;
            _tmpUpdatedAtMs = _cursor.getLong(_cursorIndexOfUpdatedAtMs);
            // The same positional construction as in the other readers. Any change to the entity's
            // constructor must be repeated here, in getAll, getById and getByAirtableId, or the
            // mapping goes out of line.
            _item = new ProduitLocalEntity(_tmpId,_tmpAirtableRecordId,_tmpNom,_tmpFournisseur,_tmpFournisseurRecordId,_tmpFournisseurLocalId,_tmpPrixBrut,_tmpDevise,_tmpPrixUsdValue,_tmpPrixUsd,_tmpPrixEur,_tmpPrixSocadis,_tmpPrixPublic,_tmpMoq,_tmpMatiere,_tmpCouleur,_tmpNote,_tmpNotes,_tmpCoupDeCoeur,_tmpTauxDouane,_tmpCoefApproche,_tmpTypeProduitLinkIds,_tmpSalonLinkIds,_tmpIdProduit,_tmpPhotoUrl,_tmpPendingPhotoLocalPath,_tmpEstLocal,_tmpSynchro,_tmpDirty,_tmpAirtableDateModification,_tmpUpdatedAtMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and then releasing the pooled query in finally keeps both resources
          // bounded even when a column lookup throws partway through mapping.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reports that this DAO needs no type converters. Every column maps directly to a String, int,
  // long or boolean handled inline by the bind and read code, so the list is empty.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
