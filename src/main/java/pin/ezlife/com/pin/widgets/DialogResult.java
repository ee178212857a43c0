/*
 * Shows a score in a full-screen dialog fragment. The dialog gives the date and time, the number,
 * a circular seek bar set to the score, and a label for the score's band. The score is held in a
 * static field that getInstance sets before building the fragment. onCreateView reads that field,
 * so the fragment shows the most recent value passed to any getInstance call.
 */
package pin.ezlife.com.pin.widgets;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import pin.ezlife.com.pin.R;
import pin.ezlife.com.pin.utils.Utils;
import pin.ezlife.com.pin.views.CircularSeekBar;

public class DialogResult extends DialogFragment implements View.OnClickListener{
    /**
     * Static, so it is shared by every DialogResult. It is not saved in arguments, so a fragment
     * recreated by the system shows whatever value the field holds at that moment.
     */
    private static long score;
    private CircularSeekBar seekBar;
    private TextView tvResultDateTime, tvSeekBar, tvState, tvMarker;
    private Button btnResultClose, btnShareResult;

    public static DialogResult getInstance(long score){
        DialogResult.score = score;
        return new DialogResult();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain dialog keeps the view that onCreateView gives it; an AlertDialog puts its own
        // layout in its place when shown.
        Dialog dialog = new Dialog(getActivity(), R.style.Translucent);
        // A transparent window background lets the inflated layout's own shape and the Translucent
        // style show, with no default dialog frame around them.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_result, container, false);
        initView(view);

        tvResultDateTime.setText(Utils.getWeekDay() + ", " + Utils.getCurrentDate() +" " + Utils.getCurrentTime());
        tvSeekBar.setText(score + "");
        seekBar.setProgress(score);

        // The bands are checked in rising order, so the first upper bound above the score wins.
        // For example, 650 fails < 401 and < 501 and passes < 701, giving NORMAL (501 - 700). A
        // negative score lands in ALMOST DEAD. A score above 1000 matches no band, so tvState and
        // tvMarker keep the text from the layout.
        if(score < 401){
            tvState.setText("ALMOST DEAD");
            tvMarker.setText("(0 - 400)");
        }else if(score < 501){
            tvState.setText("BAD");
            tvMarker.setText("(401 - 500)");
        }else if(score < 701){
            tvState.setText("NORMAL");
            tvMarker.setText("(501 - 700)");
        }else if(score < 901){
            tvState.setText("GOOD");
            tvMarker.setText("(701 - 900)");
        }else if(score < 1001){
            tvState.setText("PERFECT");
            tvMarker.setText("(901 - 1000)");
        }

        btnResultClose.setOnClickListener(this);
        btnShareResult.setOnClickListener(this);


        return view;
    }

    private void initView(View view) {
        tvMarker = view.findViewById(R.id.tvMarker);
        tvResultDateTime = view.findViewById(R.id.tvResultDateTime);
        tvSeekBar = view.findViewById(R.id.tvSeekbar);
        tvState = view.findViewById(R.id.tvState);
        seekBar = view.findViewById(R.id.seek_bar);
        btnResultClose = view.findViewById(R.id.btnResultClose);
        btnShareResult = view.findViewById(R.id.btnShareResult);
    }

    @Override
    public void onClick(View v) {
        // The close button dismisses the dialog through the DialogFragment, which also removes the
        // fragment.
        if(v.getId() == R.id.btnResultClose)
            dismiss();
    }
}
