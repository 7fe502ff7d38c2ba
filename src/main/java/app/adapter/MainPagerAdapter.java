/*
 * Feeds a pager with fragments from a caller-supplied untyped list and gives tabs three localized
 * titles: music, videos and downloading. The page count follows the list size, and a null list
 * counts as empty.
 */
package app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import com.mirizo.downloader.R;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private List fragments;

    private String[] titles;

    public MainPagerAdapter(Context context, FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
        titles = new String[]{context.getResources().getString(R.string.tab_music),
                context.getResources().getString(R.string.tab_videos),
                context.getResources().getString(R.string.tab_downloading)
        };
    }

    @Override
    public int getCount() {
        if (fragments == null) {
            return 0;
        }
        return fragments.size();
    }

    /**
     * POSITION_NONE tells the pager that no existing page keeps its position, so every page is
     * discarded and re-instantiated after notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the lookup inside the three titles. For example position 4 gives 4 % 3
        // = 1 and shows the videos title, so positions past 2 repeat titles.
        return titles[position % titles.length];
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for a null list or an out-of-range position. Each element must be a
        // Fragment, or the cast throws ClassCastException.
        if (fragments == null || position >= fragments.size()) {
            return null;
        }
        return (Fragment) fragments.get(position);
    }

}
