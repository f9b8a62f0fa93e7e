/*
 * Reads each path given on the command line as UTF-8 text and prints a block headed by "== path",
 * with one labelled line for each value that ImdbParser returns for that page. Paths are handled
 * in argument order, and the same page string goes unchanged to every parser call. The first path
 * that cannot be resolved or read ends the whole run with exit status 1, so no later path is
 * printed.
 */
package norlavan.imdb;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

/**
 * The library's example: prints every field that ImdbParser reads from each saved IMDb page (a
 * title page or a full-credits page) named on the command line.
 */
final class ImdbExample {

    public static void main(String[] args) {
        for (String path : args) {
            String page;

            try {
                // Path.of throws InvalidPathException for a malformed path string, and
                // Files.readString throws IOException for a missing file or bytes that are not
                // valid UTF-8, which is why both are caught together.
                page = Files.readString(Path.of(path), StandardCharsets.UTF_8);
            } catch (IOException | InvalidPathException e) {
                System.err.println("cannot read " + path + ": " + e);
                System.exit(1);
                // System.exit does not return, but the compiler cannot know that, so this return
                // keeps page definitely assigned for the lines below.
                return;
            }

            System.out.println("== " + path);
            System.out.println("title: " + ImdbParser.parseTitle(page, "titel"));
            System.out.println("original title: " + ImdbParser.parseTitle(page, "originaltitel"));
            System.out.println("genres: " + ImdbParser.parseGenres(page));
            // The same page is passed as both arguments here, as the tests also do.
            System.out.println("directors: " + ImdbParser.parseDirectors(page, page));
            System.out.println("countries: " + ImdbParser.parseCountries(page));
            System.out.println("year: " + ImdbParser.parseYear(page));
            System.out.println("runtime: " + ImdbParser.parseRuntime(page));
            System.out.println("content rating: " + ImdbParser.parseContentRating(page));
            System.out.println("rating value: " + ImdbParser.parseRating(page, "ratingValue"));
            System.out.println("rating count: " + ImdbParser.parseRating(page, "ratingCount"));
            System.out.println("best rating: " + ImdbParser.parseRating(page, "bestRating"));
            System.out.println("worst rating: " + ImdbParser.parseRating(page, "worstRating"));
            System.out.println("top ranking: " + ImdbParser.parseTopRanking(page));
            System.out.println("plot: " + ImdbParser.parsePlot(page));
            System.out.println("actors: " + ImdbParser.parseActors(page));
            System.out.println("small cover: " + ImdbParser.parseSmallCover(page));
            System.out.println("cover: " + ImdbParser.parseCover(page));
            System.out.println("episode count: " + ImdbParser.parseEpisodeCount(page));
            System.out.println("latest season: " + ImdbParser.parseLatestSeason(page));
        }
    }
}
