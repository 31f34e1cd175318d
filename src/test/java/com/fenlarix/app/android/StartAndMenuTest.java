package com.fenlarix.app.android;

import android.widget.GridView;
import android.widget.TextView;

import com.fenlarix.app.android.main_ui.MenuScreen;
import com.fenlarix.app.android.main_ui.SplashScreen;
import com.fenlarix.app.android.ui.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class StartAndMenuTest extends AppTestSupport {

    static List<String> menuLabels(MenuScreen menu) {
        GridView grid = menu.findViewById(R.id.GridView01);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.icon_name);
            labels.add(label.getText().toString().trim());
        }
        return labels;
    }

    @Test
    public void withoutNetworkSplashGoesStraightToTheDefaultMenu() {
        goOffline();
        SplashScreen splash = start(SplashScreen.class);
        MenuScreen menu = follow(splash, MenuScreen.class);
        assertEquals(Arrays.asList("Air Quality Center", "Burn Ban Status", "Health Information",
                "About Burn Bans", "Exemptions", "Feedback"), menuLabels(menu));
    }
}
