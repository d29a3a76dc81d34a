/*
 * Bottom sheet with a horizontal row of picker colors and two seek bars for opacity and size. Its
 * view is inflated in onCreateView and wired in onViewCreated, where the dialog itself becomes the
 * listener of both seek bars and a ColorPickerAdapter reports picks back. Picking a color closes
 * the sheet only while a callback is set.
 */
package app.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ColorPickerAdapter;

import com.allalia.fhotons.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomPropertiesDialog extends BottomSheetDialogFragment
        implements SeekBar.OnSeekBarChangeListener {

    /**
     * Set by the caller before showing; while it is null, picking a color leaves the sheet open.
     */
    public Listener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvColors = view.findViewById(R.id.rvColors);
        SeekBar sbOpacity = view.findViewById(R.id.sbOpacity);
        SeekBar sbSize = view.findViewById(R.id.sbSize);
        // One listener serves both bars, so the seekBar argument tells opacity from size.
        sbOpacity.setOnSeekBarChangeListener(this);
        sbSize.setOnSeekBarChangeListener(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvColors.setLayoutManager(layoutManager);
        // Fixed size lets the list skip re-measuring itself when the adapter contents change.
        rvColors.setHasFixedSize(true);
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getActivity());
        colorPickerAdapter.listener = new ColorPickerAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int pickerColor) {
                if (callback != null) {
                    // The qualified this refers to the dialog, since a bare this inside the
                    // anonymous listener would mean the listener.
                    BottomPropertiesDialog.this.dismiss();
                }

            }
        };
        rvColors.setAdapter(colorPickerAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface Listener {
    }
}
