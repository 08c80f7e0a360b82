/*
 * Handles the result of the editorial placement request that TabPresenter starts on its background
 * executor, and on success chains the sponsored request through renderSponsoredContent, passing on
 * the ad items and related pages it was built with. A failure posts an ErrorRunnable to the main
 * thread and reports flag events. A missing or empty placement marks the presenter's empty state
 * instead. It reads and writes presenter fields directly (emptyState, refreshPending, the stored
 * placement), so the presenter's state after a load depends on which branch ran here.
 */
package news.readerapp.view.main.view.feed2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;

import news.readerapp.placement.PlacementLoader;
import news.readerapp.placement.RecommendationUtils;

class ContentCallback implements PlacementLoader.PlacementCallback {
    final TabPresenter presenter;
    /**
     * Ad articles generated from the tab's feed cards before the request; they are handed
     * unchanged to the sponsored step.
     */
    final List adItems;
    final List relatedPages;

    ContentCallback(TabPresenter presenter, List adItems, List relatedPages) {
        this.presenter = presenter;
        this.adItems = adItems;
        this.relatedPages = relatedPages;
    }

    @Override
    public void onContentFailed(Throwable throwable) {
        timber.log.Timber.i("onContentFailed() called : %s", throwable.getMessage());
        timber.log.Timber.e(throwable);

        // The offline event uses the raw feed placement name, while the event below uses the
        // localized one, so an offline failure reports two flag events.
        if (!presenter.networkMonitor.isConnected()) {
            presenter.analytics.reportFlagEvent("No network connection", presenter.getFeedPlacementName(), false);
        }

        // ErrorRunnable touches the view, so it goes through the main-thread executor rather than
        // running in this callback.
        presenter.mainThreadExecutor.execute(new ErrorRunnable(this));

        if (throwable != null) {
            presenter.analytics.reportFlagEvent(RecommendationUtils.stripQuotes(throwable.getMessage()),
                    presenter.localizePlacementName(presenter.getFeedPlacementName()), false);
        } else {
            presenter.analytics.reportFlagEvent("Unknown", presenter.localizePlacementName(presenter.getFeedPlacementName())
                    , false);
        }
    }

    @Override
    public void onContentFetched(Map<String, TBPlacement> placements, long load) {
        String editorialPlacementLabel = presenter.localizePlacementName(presenter.getFeedPlacementName());
        ArrayList<TBPlacement> editorialPlacements = presenter.toPlacementList(placements);
        if (!editorialPlacements.isEmpty()) {

            // fetchEditorialContent asks for a single placement name, and only the first entry in
            // the map's iteration order is used.
            TBPlacement placement = editorialPlacements.get(0);
            RecommendationUtils.validatePlacement(placement, editorialPlacementLabel, presenter.analytics);
            // emptyState is cleared first and set again only in the empty branches, where
            // onContentLoaded reads it to decide whether to show the empty state.
            presenter.emptyState = false;
            if (!placement.getItems().isEmpty()) {
                presenter.analytics.logTagged(editorialPlacementLabel, presenter.tabKey);
                presenter.setPlacement(placement);

                // The items are copied into a new list before going to the sponsored step, which
                // later passes them to the feed builder as the editorial items.
                ArrayList<TBRecommendationItem> editorialPlacementViewNeighbourPlacement =
                        new ArrayList<>(placement.getItems());

                // refreshPending is set by setEmptyState just before reloadContent. It is consumed
                // here, so only the first non-empty editorial result after that asks the sponsored
                // step to reset the range and insert the preview page.
                if (presenter.refreshPending) {
                    presenter.renderSponsoredContent(editorialPlacementViewNeighbourPlacement, adItems, relatedPages, true);
                    presenter.refreshPending = false;
                } else {
                    presenter.renderSponsoredContent(editorialPlacementViewNeighbourPlacement, adItems, relatedPages, false);
                }
            } else {
                presenter.emptyState = true;
                presenter.onContentLoaded(presenter.getFeedPlacementName(), relatedPages);
            }
        } else {
            timber.log.Timber.e("onContentFetched: cannot render editorial content, because placement is null");
            presenter.emptyState = true;
            presenter.onContentLoaded(presenter.getFeedPlacementName(), relatedPages);
        }

        // Runs for every fetched result, whether or not it had items.
        presenter.analytics.logAction(presenter.getFeedPlacementName());
    }
}
