package com.dorsadex.mfw.surfacer.api;

import com.dorsadex.mfw.surfacer.model.MatchOptions;
import com.dorsadex.mfw.surfacer.model.MatchResult;

import java.util.List;

/**
 * Recognizes requested fragment at the image.
 */
public interface ImageMatchingRecognizer {

    /**
     * Tries to find requested fragment on originalImage.
     *
     * @param fragment      Fragment-image to be find
     * @param originalImage Original image where fragment is looked for
     * @param options       Options of search
     * @return rectangle of where fragment found or null
     */
    MatchResult find(final SearchImage fragment, final SearchImage originalImage, final MatchOptions options);

    /**
     * Tries to find requested fragment on originalImage.
     *
     * @param fragment      Path to fragment-image to be find
     * @param originalImage Path to original image where fragment is looked for
     * @param options       Options of search
     * @return rectangle of where fragment found or null
     */
    default MatchResult find(final String fragment, final String originalImage, final MatchOptions options) {
        // Both paths are read from the local file system through SearchImage.of(String), with no
        // remote download or caching, unlike the surfacer's fragment loader. The fragment is read
        // before the original image.
        return find(SearchImage.of(fragment), SearchImage.of(originalImage), options);
    }

    /**
     * Find all occurrences of fragment on the image.
     *
     * @param fragment      Fragment-image to be find
     * @param originalImage Original image where fragment is looked for
     * @param options       Options of search
     * @return list of occurrences of fragment on originalImage
     */
    List<MatchResult> findAll(final SearchImage fragment, final SearchImage originalImage, final MatchOptions options);

    /**
     * Find all occurrences of fragment by its path on the image by its path.
     *
     * @param fragment      Path to fragment-image to be find
     * @param originalImage Path to original image where fragment is looked for
     * @param options       Options of search
     * @return list of occurrences of fragment on originalImage
     */
    default List<MatchResult> findAll(final String fragment, final String originalImage, final MatchOptions options) {
        // Same loading as the single-result find: both images are read locally from their paths
        // before the search, fragment first.
        return findAll(SearchImage.of(fragment), SearchImage.of(originalImage), options);
    }

}
