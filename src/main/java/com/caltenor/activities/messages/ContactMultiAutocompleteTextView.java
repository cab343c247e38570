/*
 * Turns a multi-entry text field into a contact picker: each comma-separated token is matched
 * against the full names in a contact set, and choosing a suggestion inserts that contact's
 * username. Every constructor runs configure, which installs a comma tokenizer and an adapter that
 * starts empty; reloadData supplies the contacts later. The adapter keeps two lists. One is the
 * displayed list, which each filter pass rewrites. The other is a separate copy of every contact,
 * which filtering always searches, so narrowing the list for one query never loses contacts for
 * the next.
 */
package com.caltenor.activities.messages;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.caltenor.R;
import com.caltenor.app.AppSession;
import com.caltenor.app.Util;
import com.caltenor.business.facade.ContactDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ContactMultiAutocompleteTextView extends AppCompatMultiAutoCompleteTextView {

    private ContactsAdapter adapter;

    public ContactMultiAutocompleteTextView(Context context) {
        super(context);
        configure();
    }

    public ContactMultiAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public ContactMultiAutocompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure();
    }

    private void configure(){
        setTokenizer(new CommaTokenizer());
        adapter = new ContactsAdapter(getContext(), R.layout.contact_autocomplete_layout, new ArrayList<ContactDTO>());
        setAdapter(adapter);
    }

    /**
     * Replaces both the shown and the searchable contacts with a copy of the set, in the set's
     * iteration order; an empty set leaves no suggestions.
     */
    public void reloadData(Set<ContactDTO> contacts){
        adapter.setItems(new ArrayList<ContactDTO>(contacts));
        adapter.notifyDataSetChanged();
    }

    class ContactsAdapter extends ArrayAdapter<ContactDTO> {
        /**
         * clear and addAll rewrite the displayed list, and the copy becomes the new base for
         * filtering; without it, a later filter would only search what the last query left behind.
         */
        public void setItems(List<ContactDTO> items) {
            clear();
            addAll(items);
            this.originalItems = new ArrayList<>(items);
        }

        private List<ContactDTO> originalItems;

        public ContactsAdapter(@NonNull Context context, @LayoutRes int resource, List<ContactDTO> objects) {
            super(context, resource, objects);
            // ArrayAdapter works on the list it is given, so this copy stays apart from the list
            // that clear and addAll change.
            originalItems = new ArrayList<>(objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when no old one is passed in, and
            // every field is rewritten for the current item.
            if(convertView == null){
                LayoutInflater inflater =  LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.contact_autocomplete_layout, parent, false);
            }

            ContactDTO item = getItem(position);
            if (item != null){
                // The item's tenant is stored in the session before its image URL is built.
                AppSession.saveImageTenant(item.getImageTenantId());
                SimpleDraweeView imageView = convertView.findViewById(R.id.contact_image);
                imageView.setImageURI(Uri.parse(Util.getImageUrl(item.getImageUrl())));

                TextView name = convertView.findViewById(R.id.contact_name);
                name.setText(item.getFullName());

                TextView roles = convertView.findViewById(R.id.contact_roles);
                // The role label and the related-student line come from string resources, and the
                // student line is prefixed with a shared caption.
                roles.setText(getContext().getString(Util.getRole(item.getRole())));

                TextView related = convertView.findViewById(R.id.contact_students);
                related.setText(getContext().getString(R.string.contacts_related) + " " + item.getStudentName());
            }

            return convertView;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // The text written into the field for a chosen contact is its username, which
                    // the comma tokenizer then ends with a separator.
                    return ((ContactDTO) resultValue).getUsername();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs off the UI thread. Matching is a case-insensitive substring test on the
                    // full name, so the query "an" finds any full name containing "AN" anywhere.
                    // An empty query matches every contact, and so does a null one, through the
                    // else branch.
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        List<ContactDTO> suggestions = new ArrayList<>();
                        suggestions.clear();

                        //Check for the entries whose full name contains
                        //the typed text, ignoring case
                        for (ContactDTO item: ContactsAdapter.this.originalItems) {
                            if(item.getFullName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                suggestions.add(item);
                            }
                        }

                        //Set the FilterResults to the matching values
                        filterResults.values = suggestions;
                        filterResults.count = suggestions.size();
                    } else {
                        //return all items when there is nothing to filter by
                        filterResults.values = originalItems;
                        filterResults.count = originalItems.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint, FilterResults results) {
                    ContactsAdapter.this.clear();
                    ContactsAdapter.this.addAll((List) results.values);
                    if (results != null && results.count > 0) {
                        ContactsAdapter.this.notifyDataSetChanged();
                    } else {
                        ContactsAdapter.this.notifyDataSetInvalidated();
                    }
                }
            };
        }
    }

}
