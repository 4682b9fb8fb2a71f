/*
 * Seeds one programme list and one play menu for channel 1, under both the tv and radio types.
 * Each is seeded for a date 31 days back and for today, before the app's own start-up runs. The
 * test then waits until the old date's entries are gone for both types. It also checks that
 * today's entries remain, one of each.
 */
package com.teltezo.ybtv;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.*;

import com.teltezo.ybtv.bean.ExPlayMenu;
import com.teltezo.ybtv.bean.ExProgram;
import com.teltezo.ybtv.db.ExPlayMenuDao;
import com.teltezo.ybtv.db.ExProgramDao;
import com.teltezo.ybtv.util.ExTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartUpCleanupTest.StoredDays.class)
public class StartUpCleanupTest {
    /**
     * The old date is 31 days back, one day past the 30-day limit the test names. Both dates come
     * from ExTools, so they have the same form as the dates stored.
     */
    static final String OLD = ExTools.getExDate(new Date(), -31).getDate();
    static final String TODAY = ExTools.getExDate(new Date(), 0).getDate();

    /** the app started with the programme lists of an earlier run stored */
    public static class StoredDays extends ExAPPlication {
        @Override
        public void onCreate() {
            for (String type : new String[]{"tv", "radio"}) {
                for (String date : new String[]{OLD, TODAY}) {
                    ExProgram program = new ExProgram();
                    program.setType(type);
                    program.setChnid(1);
                    program.setDate(date);
                    new ExProgramDao(this, type).addExPrograms(Collections.singletonList(program));
                    new ExPlayMenuDao(this, type).addExPlayMenu(new ExPlayMenu(1, type, date));
                }
            }
            // Seeding comes before super.onCreate, so the data is already stored when the start-up
            // cleanup runs.
            super.onCreate();
        }
    }

    @Test
    public void programmesAndMenusOlderThan30DaysAreDeletedAtStart() {
        ExAPPlication app = (ExAPPlication) RuntimeEnvironment.getApplication();
        for (String type : new String[]{"tv", "radio"}) {
            // The cleanup can end after the test begins, so the test waits until both the menu and
            // the programmes of the old date are gone.
            waitFor(type + " cleanup", () -> new ExPlayMenuDao(app, type).getExPlayMenu(1, OLD) == null
                    && new ExProgramDao(app, type).getExPrograms(1, OLD).isEmpty());
            assertNotNull(new ExPlayMenuDao(app, type).getExPlayMenu(1, TODAY));
            // Exactly one programme was stored for each type and date, so 1 shows that today's
            // entry survived and was not doubled.
            assertEquals(1, new ExProgramDao(app, type).getExPrograms(1, TODAY).size());
        }
    }
}
