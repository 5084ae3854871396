/*
 * Feeds a RecyclerView with notes, showing a text card or a scribble card for each note. While a
 * search is active, it highlights every case-insensitive match of the query in the title, the text
 * and the phone number. ListAdapter uses DIFF_CALLBACK to work out which rows changed when a new
 * list is submitted. onCreateViewHolder inflates a layout for the view type and onBindViewHolder
 * fills it; scribble images are decoded on a new thread by ThumbnailLoader and set on the UI
 * thread by ThumbnailSetter. Taps in either holder call openNoteDetail, with the adapter position,
 * on the listener cast to MainActivity.
 */
package app.notes.list;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.model.entity.Note;

import com.google.android.material.card.MaterialCardView;
import com.peldeto.callnotes.R;
import com.peldeto.callnotes.ui.MainActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotesAdapter extends ListAdapter<Note, RecyclerView.ViewHolder> {
    public static final DiffUtil.ItemCallback<Note> DIFF_CALLBACK = new DiffUtil.ItemCallback<Note>() {
        @Override
        public boolean areItemsTheSame(Note oldNote, Note newNote) {
            // Rows count as the same note when their noteId strings are equal, so an edited note
            // is rebound in place rather than removed and inserted again.
            return oldNote.noteId.equals(newNote.noteId);
        }

        @Override
        public boolean areContentsTheSame(Note oldNote, Note newNote) {
            // Only title, text and recorded time are compared. A change to colour, phone number or
            // scribble file alone counts as equal contents, so the row is not rebound.
            return oldNote.title.equals(newNote.title)
                    && oldNote.note.equals(newNote.note)
                    && oldNote.noteRecordedTime.equals(newNote.noteRecordedTime);
        }
    };

    /**
     * Handed to every holder made in onCreateViewHolder; both holders cast it to MainActivity on
     * click.
     */
    public final NoteClickListener listener;
    /**
     * Read on every bind. While this is true, searchQuery must not be null, because its length is
     * read before any highlighting.
     */
    public boolean searching;
    public String searchQuery;

    /**
     * Declares no methods. The holders reach openNoteDetail by casting the listener to
     * MainActivity, so an instance of any other class fails with a ClassCastException on tap.
     */
    public interface NoteClickListener {

    }

    public NotesAdapter(NoteClickListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    // View type 1 is a scribble (image) note, 0 a text note.
    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder and onBindViewHolder both switch on this value, and the holder casts
        // there rely on it matching the holder type.
        if (getItem(position).isScribbleNote) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Note note = getItem(position);
        String phoneNumber = note.phoneNumber;
        String title = note.title;
        String content = note.note;
        String time = note.noteRecordedTime;
        String key = note.noteId;
        int color = note.noteColor;
        Context context = holder.itemView.getContext();

        // These stay null unless a search runs. Each is used only when its match flag is set, so a
        // null span never reaches setText.
        Spannable spanTitle = null;
        Spannable spanContent = null;
        Spannable spanPhone = null;

        boolean titleMatchFound = false;
        boolean contentMatchFound = false;
        boolean phoneMatchFound = false;

        // An empty query skips highlighting and leaves every flag false, so plain text is shown.
        if (searching && searchQuery.length() > 0) {
            spanTitle = new SpannableString(title);
            spanContent = new SpannableString(content);
            // Quoting makes characters such as '.' or '*' match literally, and lowercasing both
            // query and text makes matching ignore case. For example, with query "ab" and title
            // "Abcab", the lowercased title "abcab" matches at 0–2 and 3–5, and each range gets a
            // background span and a black text span.
            Pattern pattern = Pattern.compile(Pattern.quote(searchQuery.toLowerCase()));
            Matcher matcherTitle = pattern.matcher(title.toLowerCase());
            Matcher matcherContent = pattern.matcher(content.toLowerCase());
            while (matcherTitle.find()) {
                // Each match needs new span objects, because setting an already attached span
                // again moves it rather than adding a second highlight.
                Object highlightSpan = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.searchSpanColor));
                Object textColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black));
                spanTitle.setSpan(highlightSpan, matcherTitle.start(), matcherTitle.end(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spanTitle.setSpan(textColorSpan, matcherTitle.start(), matcherTitle.end(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                titleMatchFound = true;
            }
            while (matcherContent.find()) {
                Object highlightSpan = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.searchSpanColor));
                Object textColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black));
                spanContent.setSpan(highlightSpan, matcherContent.start(), matcherContent.end(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spanContent.setSpan(textColorSpan, matcherContent.start(), matcherContent.end(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                contentMatchFound = true;
            }
            // The phone number is matched without lowercasing, which the lowercased pattern still
            // matches for digits and symbols. A null number yields no span and no flag.
            if (phoneNumber != null) {
                spanPhone = new SpannableString(phoneNumber);
                Matcher matcherPhone = pattern.matcher(phoneNumber);
                while (matcherPhone.find()) {
                    Object highlightSpan = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.searchSpanColor));
                    Object textColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black));
                    spanPhone.setSpan(highlightSpan, matcherPhone.start(), matcherPhone.end(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spanPhone.setSpan(textColorSpan, matcherPhone.start(), matcherPhone.end(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    phoneMatchFound = true;
                }
            }
        }
        // Branches on the holder's own view type, which was chosen by getItemViewType when the
        // holder was created.
        switch (holder.getItemViewType()) {
            // Each transition name joins the view's string form with the note id, so every row's
            // shared elements get distinct names.
            case 0:
                ((NoteViewHolder) holder).cardView.
                        setCardBackgroundColor(color);
                ((NoteViewHolder) holder).contentView.setTransitionName
                        (((NoteViewHolder) holder).contentView + key);

                ((NoteViewHolder) holder).timeView.setText(time);
                ((NoteViewHolder) holder).phoneView.setText(note.phoneNumber);
                ((NoteViewHolder) holder).titleView.setTransitionName
                        (((NoteViewHolder) holder).titleView + key);

                ((NoteViewHolder) holder).timeView.setTransitionName
                        (((NoteViewHolder) holder).timeView + key);

                // Setting the plain title when there is no match also drops spans left on this
                // recycled holder from an earlier bind.
                if (searching && titleMatchFound) {
                    ((NoteViewHolder) holder).titleView.setText(spanTitle);
                    ((NoteViewHolder) holder).titleView.setTransitionName
                            (((NoteViewHolder) holder).titleView + key);

                } else {
                    ((NoteViewHolder) holder).titleView.setText(title);
                }
                if (searching && contentMatchFound) {
                    ((NoteViewHolder) holder).contentView.setText(spanContent);
                } else {
                    ((NoteViewHolder) holder).contentView.setText(content);
                }
                // A match shows the highlighted number. Otherwise the plain number is shown, or
                // the view is set to GONE when the note has none, so a recycled row never keeps
                // another note's number.
                if (searching && phoneMatchFound) {
                    ((NoteViewHolder) holder).phoneView.setText(spanPhone);
                    ((NoteViewHolder) holder).phoneView
                            .setVisibility(TextView.VISIBLE);
                    ((NoteViewHolder) holder).phoneView.
                            setTransitionName(((NoteViewHolder) holder).phoneView + key);

                } else {
                    if (phoneNumber != null) {
                        ((NoteViewHolder) holder).phoneView.setText(phoneNumber);
                        ((NoteViewHolder) holder).phoneView
                                .setVisibility(TextView.VISIBLE);
                        ((NoteViewHolder) holder).phoneView.
                                setTransitionName(((NoteViewHolder) holder).phoneView + key);

                    } else {
                        ((NoteViewHolder) holder).phoneView
                                .setVisibility(TextView.GONE);
                    }
                }
                break;
            case 1:
                // The scribble image is decoded off the main thread.
                Thread t = new Thread(new ThumbnailLoader(this, note, context,
                        (ScribbleViewHolder) holder));
                // A new thread starts on every scribble bind, and the loader sets the bitmap on
                // this holder once it is decoded, so the image can appear after the other fields.
                t.start();

                ((ScribbleViewHolder) holder).scribbleView.setTransitionName
                        (((ScribbleViewHolder) holder).scribbleView + key);

                ((ScribbleViewHolder) holder).timeView.setText(time);
                if (phoneNumber != null) {
                    ((ScribbleViewHolder) holder).phoneView.setText(phoneNumber);
                    ((ScribbleViewHolder) holder).phoneView.setVisibility
                            (TextView.VISIBLE);
                } else {
                    ((ScribbleViewHolder) holder).phoneView.setVisibility
                            (TextView.GONE);
                }
                ((ScribbleViewHolder) holder).titleView.setTransitionName
                        (((ScribbleViewHolder) holder).titleView + key);

                ((ScribbleViewHolder) holder).timeView.setTransitionName
                        (((ScribbleViewHolder) holder).timeView + key);

                // Scribble rows have no text body, so only the title and phone number are
                // highlighted.
                if (searching && titleMatchFound) {
                    ((ScribbleViewHolder) holder).titleView.setText(spanTitle);
                } else {
                    ((ScribbleViewHolder) holder).titleView.setText(title);
                }
                if (searching && phoneMatchFound) {
                    ((ScribbleViewHolder) holder).phoneView.setText(spanPhone);
                    ((ScribbleViewHolder) holder).phoneView.setVisibility(View.VISIBLE);
                    ((ScribbleViewHolder) holder).phoneView.setTransitionName
                            (((ScribbleViewHolder) holder).phoneView + key);

                } else {
                    if (phoneNumber != null) {
                        ((ScribbleViewHolder) holder).phoneView.setText(phoneNumber);
                        ((ScribbleViewHolder) holder).phoneView.setVisibility(View.VISIBLE);
                        ((ScribbleViewHolder) holder).phoneView.setTransitionName
                                (((ScribbleViewHolder) holder).phoneView + key);

                    } else {
                        ((ScribbleViewHolder) holder).phoneView
                                .setVisibility(TextView.GONE);
                    }
                }
                break;
        }
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // View type 0 gets the text layout and any other value gets the scribble layout.
        // attachToRoot is false because RecyclerView attaches the item view itself.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_notes_list, parent, false);
                return new NoteViewHolder(view, listener);
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_notes_list_scribble, parent, false);
                return new ScribbleViewHolder(view, listener);
        }
    }

    /**
     * Holds the text card's views, looked up once when the holder is created, and handles taps on
     * the whole card.
     */
    public static class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final MaterialCardView cardView;
        public final TextView phoneView;
        public final TextView titleView;
        public final TextView contentView;
        public final TextView timeView;
        public final NoteClickListener listener;

        public NoteViewHolder(@NonNull View itemView, NoteClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.note_title);
            contentView = itemView.findViewById(R.id.note_content);
            timeView = itemView.findViewById(R.id.note_time);
            cardView = itemView.findViewById(R.id.list_cardview);
            phoneView = itemView.findViewById(R.id.note_phone_number);

            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION when the item has been removed, or the data has changed
            // and layout has not run yet; a tap is ignored then.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                ((MainActivity) listener).openNoteDetail(position, v);
            }

        }
    }

    /**
     * Plays the same role as NoteViewHolder for scribble cards; phoneView is found by the same id
     * as in the text layout.
     */
    public static class ScribbleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView titleView;
        public final ImageView scribbleView;
        public final TextView timeView;
        public final TextView phoneView;
        public final NoteClickListener listener;

        public ScribbleViewHolder(@NonNull View itemView, NoteClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.scribble_note_title);
            scribbleView = itemView.findViewById(R.id.scribble);
            timeView = itemView.findViewById(R.id.scribble_note_time);
            phoneView = itemView.findViewById(R.id.note_phone_number);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the same NO_POSITION guard as NoteViewHolder.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                ((MainActivity) listener).openNoteDetail(position, v);
            }
        }
    }
}
