// Stand-in for Matisse 0.5 (com.zhihu.matisse.ui.MatisseActivity): opens the platform's image picker, runs the filters on what comes
// back (a cause is toasted and the item left out), keeps up to maxSelectable and returns their paths.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static List<Filter> filters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, getIntent().getStringArrayExtra(EXTRA_MIME_TYPES))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1) > 1);
        startActivityForResult(picker, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<String> paths = new ArrayList<>();
        int max = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        for (Uri uri : uris) {
            if (paths.size() >= max) break;
            IncapableCause cause = null;
            for (Filter filter : filters) {
                cause = filter.filter(this, new Item(uri));
                if (cause != null) break;
            }
            // The cause's form is ignored in this stub; Matisse shows a dialog, or nothing, for
            // its other forms instead of a toast.
            if (cause != null) Toast.makeText(this, cause.message, Toast.LENGTH_SHORT).show();
            else paths.add(PathUtils.getPath(this, uri));
        }
        if (paths.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths));
        finish();
    }
}
