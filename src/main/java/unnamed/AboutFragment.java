/*
 * Builds the about screen: one text view showing the toolbar's current title, its subtitle, a
 * blank line, then the about_text resource.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvetec.app.MainActivity;
import com.dorvetec.app.R;
import com.google.android.material.appbar.MaterialToolbar;

/** The app's name and version, as the toolbar shows them, and what the module does. */
public final class AboutFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        // The cast throws ClassCastException if any activity other than MainActivity hosts this
        // fragment. A title or subtitle that is still null is written as the word "null".
        MaterialToolbar toolbar = ((MainActivity) requireActivity()).toolbar;
        ((TextView) view.findViewById(R.id.text)).setText(toolbar.getTitle() + "\n"
                + toolbar.getSubtitle() + "\n\n" + getString(R.string.about_text));
        return view;
    }
}
