package news.readerapp.flatStories;

import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.viewpager2.widget.ViewPager2;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class StackPageTransformer implements ViewPager2.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setTranslationZ(0);

        } else if (position <= 1) { // (0,1]
            view.setAlpha(1);
            // Counteract the default slide transition
            view.setTranslationX(pageWidth * -position);


            // Move it behind the left page

            view.setTranslationZ(-1f);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
