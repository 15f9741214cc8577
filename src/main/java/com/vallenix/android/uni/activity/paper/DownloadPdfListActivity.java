/*
 * Finds the PDFs downloaded for the current user and course by walking the download folder tree.
 * It lists their names and opens the tapped one in the PDF viewer route by its absolute path. The
 * files list and the adapter are filled in the same order, so a row's position picks its File.
 */
package com.vallenix.android.uni.activity.paper;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.PaperDownloadPaths;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UserSession;

/**
 * The PDFs downloaded for a course ("/{tiCourse}/download/pdf"): type 1 lists the solution PDFs
 * (error_pdf_download), any other the paper PDFs (paper_pdf_download); a file opens in the PDF
 * viewer.
 */
public class DownloadPdfListActivity extends BaseActivity {

    @PathVariable
    protected String tiCourse;
    @RequestParam
    protected int type;

    private final List<File> files = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.router_download_pdf_title);
        ListView listView = findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // The viewer receives the file's absolute path as pdfUri, looked up in files by the row's
        // position.
        listView.setOnItemClickListener((parent, view, position, id) ->
                Router.getInstance().open(this, new RouteRequest.Builder()
                        .setUrl("/pdf/view")
                        .putParam("pdfUri", files.get(position).getAbsolutePath())
                        .build()));

        // The folder depends on the current user id as well as on the course and the type. Type 1
        // picks "error_pdf_download", and any other value, 0 included, picks "paper_pdf_download".
        String dir = PaperDownloadPaths.getFilePath(UserSession.getInstance().getUserId(),
                type == 1 ? "error_pdf_download" : "paper_pdf_download", tiCourse);
        // The walk finishes before the adapter is filled, so the rows follow the order of the
        // walk, which goes depth-first.
        collectPdfs(new File(dir));
        for (File file : files) {
            adapter.add(file.getName());
        }
    }

    /** Each download sits in its own key folder under the course folder, so the walk goes down. */
    private void collectPdfs(File dir) {
        File[] children = dir.listFiles();
        // listFiles returns null when the folder does not exist or is not a directory. The walk
        // then just stops, and a missing download folder leaves the list empty.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectPdfs(child);
            } else if (child.getName().endsWith("." + PaperDownloadPaths.pdfExtension)) {
                files.add(child);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
