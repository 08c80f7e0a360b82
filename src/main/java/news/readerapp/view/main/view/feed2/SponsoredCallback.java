/*
 * Handles the sponsored placement result that follows a successful editorial load. It merges the
 * editorial items it was given with the sponsored items into one feed list through the presenter's
 * FeedItemBuilder. The list is built in the callback and posted to the main thread in a
 * SponsoredSuccessRunnable, while a failure posts a SponsoredErrorRunnable. When the sponsored
 * placement is missing or empty, the feed is still built, from the editorial items and ads alone.
 */
package news.readerapp.view.main.view.feed2;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import news.readerapp.placement.PlacementLoader;
import news.readerapp.placement.RecommendationUtils;

class SponsoredCallback implements PlacementLoader.PlacementCallback {
    final TabPresenter presenter;
    final List relatedPages;
    /**
     * Editorial recommendation items from the preceding editorial load.
     */
    final List items;
    final List adItems;
    /**
     * Tells the success runnable whether to hide progress, reset the range and insert the preview
     * page before setting the list.
     */
    final boolean refresh;

    SponsoredCallback(TabPresenter presenter, List relatedPages, List items, List adItems, boolean refresh) {
        this.presenter = presenter;
        this.relatedPages = relatedPages;
        this.items = items;
        this.adItems = adItems;
        this.refresh = refresh;
    }

    @Override
    public void onContentFailed(Throwable throwable) {
        timber.log.Timber.i("onContentFailed() called : %s", throwable.getMessage());
        timber.log.Timber.e(throwable);
        presenter.mainThreadExecutor.execute(new SponsoredErrorRunnable(this));
    }

    @Override
    public void onContentFetched(Map<String, TBPlacement> placements, long load) {
        List<TBRecommendationItem> sponsored = new ArrayList<>();
        ArrayList<TBPlacement> sponsoredList = presenter.toPlacementList(placements);

        if (!sponsoredList.isEmpty()) {

            TBPlacement data = sponsoredList.get(0);
            RecommendationUtils.validatePlacement(data, presenter.localizePlacementName(presenter
                    .getSponsoredPlacementName()), presenter.analytics);

            if (!data.getItems().isEmpty()) {
                sponsored.addAll(data.getItems());
            } else {
                // This call does not stop the build below; onContentLoaded only redraws the view
                // when the presenter's emptyState is already set.
                presenter.onContentLoaded(presenter.getSponsoredPlacementName(), relatedPages);
            }
        } else {
            timber.log.Timber.e("onContentFetched: cannot render sponsored content because placement is null");
            presenter.onContentLoaded(presenter.getSponsoredPlacementName(), relatedPages);
        }

        // Carousels, sections and tweets are passed as new empty lists, so the result holds only
        // editorial, sponsored and ad items laid out by the tab's current feed cards.
        List<Object> finalItems = presenter.placementMapper.buildFeedItems(
                items,
                sponsored,
                new ArrayList<>(),
                new ArrayList<>(),
                adItems,
                new ArrayList<>(),
                presenter.getCurrentFeedItems(),
                presenter.feedSource,
                presenter.executor);

        presenter.mainThreadExecutor.execute(new SponsoredSuccessRunnable(this, finalItems));
    }
}
