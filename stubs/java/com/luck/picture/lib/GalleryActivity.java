// Stand-in for PictureSelector's gallery screen, used in place of the served v2.7.3 (whose API lacks members the
// app calls): a plain grid of the device's pictures and videos, written from what the app's callers need.
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The gallery {@link PictureSelectionModel#forResult} opens. It finds the device's media as a phone's gallery
 * does, here plainly: the picture and video files (by their names' extensions) in the shared DCIM, Pictures,
 * Movies and Download folders and their subfolders, of the kind the request shows, newest first, in a grid
 * ({@code android.R.id.list}). A tap picks an item or takes it back (in single mode it picks and answers); the
 * done button ({@code android.R.id.button1}) hands the picks to the request's listener as LocalMedia (the file's
 * path as path, realPath and androidQToPath, its name, folder, MIME type, size, and a video's duration and frame
 * size as the device reads them); back tells the listener that nothing was picked.
 */
public class GalleryActivity extends Activity {

    private static final String[] FOLDERS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS};
    private static final String[][] TYPES = {{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"},
            {"gif", "image/gif"}, {"webp", "image/webp"}, {"bmp", "image/bmp"}, {"heic", "image/heic"},
            {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"webm", "video/webm"}, {"mkv", "video/x-matroska"},
            {"mov", "video/quicktime"}, {"avi", "video/avi"}};

    private PictureSelectionModel request;
    private final List<File> files = new ArrayList<>();
    private final List<File> picked = new ArrayList<>();
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = PictureSelectionModel.open();
        if (request == null) {
            // nobody waits for an answer any more
            finish();
            return;
        }
        for (String folder : FOLDERS) {
            collect(Environment.getExternalStoragePublicDirectory(folder), new HashSet<>());
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setId(android.R.id.title);
        title.setTextSize(18);
        if (request.titleRes() != 0) {
            title.setText(request.titleRes());
        }
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        done = new Button(this);
        done.setId(android.R.id.button1);
        done.setOnClickListener(v -> answer());
        bar.addView(done);
        screen.addView(bar);
        RecyclerView grid = new RecyclerView(this);
        grid.setId(android.R.id.list);
        grid.setLayoutManager(new GridLayoutManager(this, request.spanCount()));
        grid.setAdapter(new Cells());
        screen.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(screen);
        showCount();
    }

    /** The shown media files in the folder and below it (hidden ones left out). */
    private void collect(File folder, Set<String> seen) {
        File[] entries = folder == null ? null : folder.listFiles();
        if (entries == null || !seen.add(folder.getAbsolutePath())) {
            return;
        }
        for (File entry : entries) {
            if (entry.getName().startsWith(".")) {
                continue;
            }
            if (entry.isDirectory()) {
                collect(entry, seen);
            } else if (entry.length() > 0 && request.shows(mimeType(entry), entry.getName())) {
                files.add(entry);
            }
        }
    }

    /** The MIME type a file's extension names, or "" when it is not a known picture or video. */
    private static String mimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String[] type : TYPES) {
            if (type[0].equals(extension)) {
                return type[1];
            }
        }
        return "";
    }

    private void tap(File file) {
        if (picked.remove(file)) {
            showCount();
            return;
        }
        List<String> kinds = new ArrayList<>();
        for (File one : picked) {
            kinds.add(mimeType(one));
        }
        if (!request.single() && !request.allows(kinds, mimeType(file))) {
            return;
        }
        picked.add(file);
        if (request.single()) {
            answer();
        } else {
            showCount();
        }
    }

    private void showCount() {
        done.setText(getString(android.R.string.ok) + " (" + picked.size() + ")");
        done.setEnabled(!picked.isEmpty() || request.returnsEmpty());
        RecyclerView grid = findViewById(android.R.id.list);
        grid.getAdapter().notifyDataSetChanged();
    }

    private void answer() {
        List<LocalMedia> result = new ArrayList<>();
        for (int i = 0; i < picked.size(); i++) {
            result.add(media(picked.get(i), i + 1));
        }
        finish();
        request.answer(result);
    }

    @Override
    public void onBackPressed() {
        finish();
        request.answer(null);
    }

    /** The file as the gallery hands it over, the num-th pick. */
    private static LocalMedia media(File file, int num) {
        String mimeType = mimeType(file);
        boolean video = PictureMimeType.eqVideo(mimeType);
        LocalMedia media = new LocalMedia(file.getPath(), 0, video ? PictureMimeType.ofVideo() : PictureMimeType.ofImage(),
                mimeType);
        media.setRealPath(file.getPath());
        media.setAndroidQToPath(file.getPath());
        media.setFileName(file.getName());
        media.setParentFolderName(file.getParentFile().getName());
        media.setSize(file.length());
        media.setChecked(true);
        media.setNum(num);
        if (video) {
            readVideo(media);
        }
        return media;
    }

    /** A video's length (ms) and frame size as the device's media reader gives them; left 0 when it can't read them. */
    private static void readVideo(LocalMedia media) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(media.getPath());
            media.setDuration(number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            media.setWidth((int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            media.setHeight((int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } catch (RuntimeException e) {
            // not a video the device can read
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    private static long number(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }

    /** The grid's cells: the picture (or video frame) with its pick number, or a video's mark. */
    private final class Cells extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int side = getResources().getDisplayMetrics().widthPixels / request.spanCount();
            FrameLayout cell = new FrameLayout(GalleryActivity.this);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            ImageView picture = new ImageView(GalleryActivity.this);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            picture.setBackgroundColor(Color.DKGRAY);
            cell.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView mark = new TextView(GalleryActivity.this);
            mark.setTextColor(Color.WHITE);
            cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            File file = files.get(position);
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView picture = (ImageView) cell.getChildAt(0);
            if (request.imageEngine() != null) {
                request.imageEngine().loadGridImage(GalleryActivity.this, file.getPath(), picture);
            }
            int at = picked.indexOf(file);
            picture.setAlpha(at >= 0 ? 0.6f : 1f);
            ((TextView) cell.getChildAt(1)).setText(at >= 0 ? String.valueOf(at + 1)
                    : PictureMimeType.eqVideo(mimeType(file)) ? "\u25B6" : "");
            cell.setOnClickListener(v -> tap(file));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
