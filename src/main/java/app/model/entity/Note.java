/*
 * Holds one note's fields and lets it travel between Android components as a Parcelable. The
 * public constructor builds a new note with a random UUID as noteId. The Parcel constructor and
 * writeToParcel rebuild and flatten every field in one fixed order, and CREATOR is the entry point
 * the platform calls to unpack a note.
 */
package app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.UUID;

/**
 * One row of the "note" table. A new note gets its own unique noteId; the readers of the table
 * overwrite it with the stored one.
 */
public class Note implements Parcelable {
    public int noteColor;
    public int penColor;
    /**
     * Matched against the noteID column by NoteViewModel's queries and by the tests' lookups.
     */
    public String noteId;
    public String title;
    public String note;
    public boolean isScribbleNote;
    public String scribbleFilePath;
    public String noteRecordedTime;
    public String phoneNumber;
    public Calendar reminderDateTime;
    public int reminderId;

    public Note(int noteColor, int penColor, String title, String note, boolean isScribbleNote,
            String scribbleFilePath, String noteRecordedTime, String phoneNumber,
            Calendar reminderDateTime, int reminderId) {
        this.noteColor = noteColor;
        this.penColor = penColor;
        // Each call draws a new random UUID, so two notes built with the same fields still get
        // distinct ids.
        this.noteId = UUID.randomUUID().toString();
        this.title = title;
        this.note = note;
        this.isScribbleNote = isScribbleNote;
        this.scribbleFilePath = scribbleFilePath;
        this.noteRecordedTime = noteRecordedTime;
        this.phoneNumber = phoneNumber;
        this.reminderDateTime = reminderDateTime;
        this.reminderId = reminderId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering only one side
     * shifts every later value into the wrong field.
     */
    protected Note(Parcel in) {
        noteColor = in.readInt();
        penColor = in.readInt();
        noteId = in.readString();
        title = in.readString();
        note = in.readString();
        // Any nonzero int counts as true; writeToParcel writes only 1 or 0.
        isScribbleNote = in.readInt() != 0;
        scribbleFilePath = in.readString();
        noteRecordedTime = in.readString();
        phoneNumber = in.readString();
        reminderDateTime = (Calendar) in.readSerializable();
        reminderId = in.readInt();
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noteColor);
        dest.writeInt(penColor);
        dest.writeString(noteId);
        dest.writeString(title);
        dest.writeString(note);
        dest.writeInt(isScribbleNote ? 1 : 0);
        dest.writeString(scribbleFilePath);
        dest.writeString(noteRecordedTime);
        dest.writeString(phoneNumber);
        dest.writeSerializable(reminderDateTime);
        dest.writeInt(reminderId);
    }
}
