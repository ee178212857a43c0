package pin.ezlife.com.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pin.ezlife.com.pin.entity.ItemTopChart;
import pin.ezlife.com.pin.fragments.TopChartFragment;
import pin.ezlife.com.pin.utils.GetTopChartTask;

@RunWith(RobolectricTestRunner.class)
public class TopChartTest {

    @Test
    public void rankingShowsPostedScoresHighestFirstWithRankAndBandColours() throws Exception {
        // Stopping before starting puts a new server process under the posts below.
        Host.stopServer();
        Host.startServer();
        // Sorted high to low, these give the order checked below: 901 from post 1, 900 from 4, 701
        // from 3, 700 from 0, 501 from 5 and 500 from 2.
        int[] scores = {700, 901, 500, 701, 900, 501};
        for (int i = 0; i < scores.length; i++) Host.post("Phone " + i, "Android 1" + i, "Owner " + i, scores[i]);
        Activity main = Host.startApp();
        Host.openTab(main, 3);
        RecyclerView list = ranking(main);

        // Each row is expected to show the posted model, a dash and the digits of its osVersion:
        // Phone 1 on Android 11 shows as Phone 1 - 11.
        String[] models = {"Phone 1 - 11", "Phone 4 - 14", "Phone 3 - 13", "Phone 0 - 10", "Phone 5 - 15", "Phone 2 - 12"};
        int[] rankColours = {Color.RED, Color.BLUE, Color.BLUE, Color.GRAY, Color.GRAY, Color.GRAY};
        // Rank 1 is red, 2 and 3 blue and the rest grey; the score colours change above 900, at
        // 701 to 900, 501 to 700, and 500 or less, the same cuts Host.store uses for states.
        int[] bands = {R.color.colorToolbar, R.color.holo_green_light, R.color.holo_green_light, R.color.orange,
                R.color.orange, R.color.red};
        for (int i = 0; i < models.length; i++) {
            // Making and binding a holder per position checks all six rows whatever the
            // RecyclerView has laid out.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(row, i);
            TextView rank = row.itemView.findViewById(R.id.tvTopNo);
            TextView score = row.itemView.findViewById(R.id.tvScore);
            assertEquals(String.valueOf(i + 1), rank.getText().toString());
            assertEquals(rankColours[i], rank.getCurrentTextColor());
            assertEquals(models[i], ((TextView) row.itemView.findViewById(R.id.tvDeviceModel)).getText().toString());
            assertEquals(main.getColor(bands[i]), score.getCurrentTextColor());
        }

        // Scrolling to the end shows the loading row for half a second
        list.scrollToPosition(5);
        // frames(main, 100) runs 7 steps of 16 ms, 112 ms, so the loading row, view type 1, is
        // still a seventh item; the next 38 steps, 608 ms, take it past the half second.
        Host.frames(main, 100);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(6));
        Host.frames(main, 600);
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void withTheServerStoppedTheRankingIsEmpty() throws Exception {
        Host.stopServer();
        Activity main = Host.startApp();
        Host.openTab(main, 3);
        RecyclerView list = ranking(main);
        Host.frames(main, 600);
        assertEquals(0, list.getAdapter().getItemCount());
        // Started again so that tests run after this one find the server up.
        Host.startServer();
    }

    @Test
    public void answerWithoutDataArrayGivesAnEmptyRanking() throws Exception {
        Host.startServer();
        List<List<ItemTopChart>> results = new ArrayList<>();
        new GetTopChartTask(results::add).execute("http://scores.example/json");
        // Sleeps and idles the main looper in rounds, at most 100 of about 100 ms, so work posted
        // back to it can run; if nothing comes, results.get(0) fails.
        for (int tries = 0; tries < 100 && results.isEmpty(); tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(results.get(0).isEmpty());
    }

    private static RecyclerView ranking(Activity main) throws Exception {
        RecyclerView list = Host.tab(main, TopChartFragment.class).findViewById(R.id.recycler_top);
        // Waits, at most 100 rounds, for the tab to set an adapter; frames(main, 0) still runs one
        // 16 ms step and one draw each round.
        for (int tries = 0; tries < 100 && list.getAdapter() == null; tries++) {
            Thread.sleep(100);
            Host.frames(main, 0);
        }
        return list;
    }
}
