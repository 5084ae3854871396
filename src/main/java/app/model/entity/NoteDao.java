/*
 * Empty interface; code that uses it casts it to NoteDaoImpl to reach the database and statements.
 */
package app.model.entity;

public interface NoteDao {
}
