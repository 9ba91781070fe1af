/*
 * Backs a contacts list whose rows are ContentValues carrying "id", "name", "number" and
 * "sort_key", grouping rows into sections named by the first letter of the sort key: an upper-case
 * A to Z, or "#" for anything else. The constructor records the first position of each section and
 * hands that map to the QuickAlphabeticBar. getView then shows a section header whenever a row's
 * section differs from the row above it, so rows of one section are expected to sit next to each
 * other. Contact photos come from an LRU memory cache keyed by contact id. A miss shows a
 * placeholder and starts a background task that loads the photo, caches it and sets it on the
 * row's image.
 */
package talvimex.sip.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.util.LruCache;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solreren.hidecall.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import talvimex.sip.contacts.ContactsWrapper;
import talvimex.sip.ui.utils.QuickAlphabeticBar;
import talvimex.sip.utils.StringTools;

public class ContactsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ContentValues> list;
    private QuickAlphabeticBar alpha;
    /**
     * Maps each section letter to the list position of its first row.
     */
    private HashMap<String, Integer> alphaIndexer;
    private String[] sections;
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * Its current text is the filter used to highlight matches in names and numbers.
     */
    private EditText search_view;

    @SuppressWarnings("deprecation")
    public ContactsAdapter(Context mContext, List<ContentValues> list, QuickAlphabeticBar alpha, EditText search_view) {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        // The cache budget is counted in kilobytes, so sizeOf must return kilobytes too. For
        // example, a 64 MB heap gives 65536 KB and a budget of 8192 KB.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                if (MyApplication.getApiLevel() >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    // Integer division means any bitmap under 1024 bytes counts as 0 KB.
                    return bitmap.getByteCount() / 1024;
                } else {
                    // getByteCount is not available below this API level, so the size is computed
                    // as row bytes times height. For example, a 96x96 ARGB_8888 bitmap has 384 row
                    // bytes, so 384 * 96 = 36864 bytes, or 36 KB.
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            }
        };

        this.mContext = mContext;

        this.alpha = alpha;
        this.search_view = search_view;
        inflater = LayoutInflater.from(mContext);

        this.list = list;
        alphaIndexer = new HashMap<String, Integer>();
        // 客服条目
        ContentValues customerService = new ContentValues();
        customerService.put("id", "0");
        customerService.put("name", "客服");
        customerService.put("number", "若您在使用中需要帮助，请联系我！");
        customerService.put("sort_key", "#");

        // Only the first index of each section is kept. For example, sort keys "an", "bo", "ba"
        // give A→0 and B→1.
        for (int i = 0; i < list.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = getAlpha(list.get(i).getAsString("sort_key"));
            if (!alphaIndexer.containsKey(currentStr))//
            {
                alphaIndexer.put(currentStr, i);
            }
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        // Sorting puts "#" ahead of the letters, because '#' has a lower character code than 'A'.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);

        // The bar receives this same map, so it can jump to a section's first row.
        this.alpha.setAlphaIndexer(alphaIndexer);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        String currentStr = getAlpha(list.get(position).getAsString("sort_key"));
        // Row 0 is compared against " ", which getAlpha never returns, so the first row always
        // gets a header.
        String previousStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getAsString("sort_key"))
                : " ";
        TextView headerView = null;
        if (!previousStr.equals(currentStr)) {
            // convertView is not reused, so every call inflates a new view and builds a new
            // holder. The header layout is chosen only for the first row of a section.
            view = inflater.inflate(R.layout.phonebook_item, null);
            headerView = (TextView) view.findViewById(R.id.alpha);
        } else
            view = inflater.inflate(R.layout.phonebook_item2, null);
        if (headerView != null)
            headerView.setText(currentStr);

        ViewHolder holder = new ViewHolder();
        holder.contactHeader = (CircleImageView) view.findViewById(R.id.contact_picture);
        holder.name = (TextView) view.findViewById(R.id.contact_name);
        holder.number = (TextView) view.findViewById(R.id.contact_number);

        view.setTag(holder);

        ContentValues item = list.get(position);
        String contactId = item.getAsString("id");
        String name = item.getAsString("name");
        String phoneNumber = item.getAsString("number");
        holder.contactId = contactId;

        // The row named "客服" gets a fixed drawable instead of a contact photo lookup.
        if (name.equals("客服")) {

            holder.contactHeader.setImageResource(R.drawable.ic_contact_serve);
        } else {
            loadBitmap(contactId, holder.contactHeader);
        }

        // Rows with a number get highlighted name and number at 16sp. Rows without one show the
        // plain name at 18sp, with the number line hidden.
        if (!StringTools.isNull(phoneNumber)) { // normal contact.
            try {
                String filterStr = search_view.getText().toString();
                SpannableStringBuilder ssb = ContactsWrapper.getInstance().getSpanNameString(name, filterStr);
                holder.name.setText(ssb);
                ssb = ContactsWrapper.getInstance().getSpanNumberString(phoneNumber, filterStr);
                holder.number.setText(ssb);

                holder.number.setVisibility(View.VISIBLE);
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } catch (Exception e) {
                // Ignore.
            }
        } else { // reminder contact.
            holder.name.setText(name);
            holder.number.setText(phoneNumber);
            holder.number.setVisibility(View.GONE);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        return view;
    }

    /**
     * Only the first character after trimming decides the section. For example, "  zhang" gives
     * "Z", while a non-Latin first character or a digit gives "#". An empty or null key also gives
     * "#".
     */
    private String getAlpha(String str) {
        if (StringTools.isNull(str))
            return "#";
        // Only the first character decides the section.
        String sortStr = "" + str.trim().charAt(0);

        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(sortStr).matches()) {
            return sortStr.toUpperCase();
        } else {
            return "#";
        }
    }

    public static class ViewHolder {
        CircleImageView contactHeader;
        TextView name;
        TextView number;
        String contactId;
    }

    /**
     * The key is the string form of the id, so the cache lookup and the later put in
     * BitmapWorkerTask use the same key for the same contact.
     */
    public void loadBitmap(String contactId, CircleImageView header) {
        final String imageKey = String.valueOf(contactId);

        final Bitmap bitmap = getBitmapFromMemCache(imageKey);
        if (bitmap != null) {
            header.setImageBitmap(bitmap);
        } else {
            header.setImageResource(R.drawable.placeholder_large);
            final BitmapWorkerTask task = new BitmapWorkerTask(header);
            task.execute(contactId);
        }
    }

    /**
     * put would replace an existing entry anyway; removing it first makes the key count as newly
     * inserted.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        } else {
            mMemoryCache.remove(key);
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Holds the ImageView of the row that started it, and sets the result there when it finishes.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;

        public BitmapWorkerTask(ImageView imageView) {
            this.imageView = imageView;
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(String... params) {
            // The id must parse as a long, because it becomes the last segment of the contact's
            // content URI.
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(params[0]));
            Bitmap bitmap = null;
            try {
                bitmap = ContactsWrapper.getInstance().getContactPhoto(mContext, contactUri, false,
                        R.drawable.placeholder_large);

                // A contact without a photo falls back to the placeholder bitmap. That bitmap is
                // cached too, so later rows for this id hit the cache instead of starting another
                // task.
                if (bitmap == null)
                    bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.placeholder_large))
                            .getBitmap();

            } catch (Exception e) {
                // Ignore.
            }

            // Nothing is cached when loading threw an exception and left the bitmap null.
            if (bitmap != null)
                addBitmapToMemoryCache(String.valueOf(params[0]), bitmap);

            return bitmap;
        }

        // Once image is processed, associates it to the imageView
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // This runs on the UI thread, so it can touch the view.
            imageView.setImageBitmap(bitmap);
        }

    }
}
