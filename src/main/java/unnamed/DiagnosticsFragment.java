/*
 * Shows a plain-text diagnostics report built from what StatusProvider stored. Each HookScope gets
 * its registration text, its hit count, and any critical or skipped items, and the time of the
 * last update comes last. The view is inflated once; refresh rebuilds the whole text on every
 * call.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvetec.app.R;
import com.dorvetec.app.StatusProvider;

import java.text.DateFormat;
import java.util.Date;

/** Per scope: registration text, hit count, what was missing; then the last update time. */
public final class DiagnosticsFragment extends Fragment {
    public TextView text;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        text = view.findViewById(R.id.text);
        // Fills the text right away, so the first frame already shows the stored report.
        refresh();
        return view;
    }

    /** Re-reads the report; does nothing while the fragment has no view. */
    public final void refresh() {
        // Before onCreateView has run, text is null and there is nothing to fill.
        if (text == null) {
            return;
        }
        Context c = text.getContext();
        String none = c.getString(R.string.not_reported);
        StringBuilder sb = new StringBuilder();
        for (HookScope scope : HookScope.values()) {
            // Values are read by prefix plus scope id, for example "reg.AD-05". A null reg shows
            // the not_reported text, while a null crit or skip simply leaves that line out.
            String reg = StatusProvider.getReportString(c, "reg.", scope.id);
            sb.append(scope.id).append(' ').append(scope.name())
                    .append("\n  ").append(reg == null ? none : reg)
                    .append("\n  ").append(c.getString(R.string.diag_hits,
                            StatusProvider.getHitCount(c, scope.id)));
            String crit = StatusProvider.getReportString(c, "crit.", scope.id);
            if (crit != null) {
                sb.append("\n  ").append(c.getString(R.string.diag_crit, crit));
            }
            String skip = StatusProvider.getReportString(c, "skip.", scope.id);
            if (skip != null) {
                sb.append("\n  ").append(c.getString(R.string.diag_skip, skip));
            }
            sb.append("\n\n");
        }
        // Read straight from the status_report preferences under the "v:" key. 0 means no report
        // was stored and shows the not_reported text.
        long updatedAt = c.getSharedPreferences("status_report", Context.MODE_PRIVATE)
                .getLong("v:meta.updated_at", 0L);
        sb.append(c.getString(R.string.diag_updated, updatedAt == 0L ? none
                : DateFormat.getDateTimeInstance().format(new Date(updatedAt))));
        text.setText(sb);
    }
}
