/*
 * Checks ImdbParser's static methods against three inline fixtures (a film title page with JSON-LD
 * and __NEXT_DATA__ JSON, a series title page, and an older full-credits HTML page), plus short
 * snippets inside single tests. Each test compares the exact string returned, so details such as
 * ", " between list entries, a hyphen between years and runtime as a bare minute count are fixed
 * by the assertions. The last test gives empty input to every parser to fix the fallback text each
 * one returns.
 */
package norlavan.imdb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ImdbParserTest {

    // A film's title page, cut down to the parts the parsers read.
    private static final String FILM = """
            <html><head><title>Die Verurteilten (1994) - IMDb</title>
            <meta property="og:image" content="https://m.media-amazon.com/images/M/MV5BMDAy@._V1_.jpg"/>
            <script type="application/ld+json">{"@context":"https://schema.org","@type":"Movie","url":"https://www.imdb.com/de/title/tt0111161/","name":"The Shawshank Redemption","alternateName":"Die Verurteilten","image":"https://m.media-amazon.com/images/M/MV5BMDAy@._V1_.jpg","aggregateRating":{"@type":"AggregateRating","ratingCount":3012345,"bestRating":10,"worstRating":1,"ratingValue":9.3},"contentRating":"PG-13","director":[{"@type":"Person","url":"https://www.imdb.com/name/nm0001104/","name":"Frank Darabont"}],"creator":[{"@type":"Person","url":"https://www.imdb.com/name/nm0000175/","name":"Stephen King"}],"duration":"PT2H22M"}</script></head>
            <body id="styleguide-v2" class="fixed"><a href="/chart/top" data-testid="award_top-rated">Top rated movie #1</a>
            <script id="__NEXT_DATA__" type="application/json">{"genres":{"genres":[{"text":"Drama","id":"Drama","__typename":"Genre"},{"text":"Sci-Fi","id":"Sci-Fi","__typename":"Genre"}],"__typename":"Genres"},"plot":{"plotText":{"plaidHtml":"Two imprisoned men bond over a number of years.","__typename":"Markdown"},"__typename":"Plot"},"countriesOfOrigin":{"countries":[{"id":"US","text":"United States","__typename":"CountryOfOrigin"},{"id":"DE","text":"Germany","__typename":"CountryOfOrigin"}]},"cast":[{"rowTitle":"Tim Robbins","isSeries":false,"isCast":true}]}</script>
            </body></html>
            """;

    // A series' title page: creators instead of directors, JSON cast rows, episodes and seasons.
    private static final String SERIES = """
            <html><head><title>Breaking Bad (TV Series 2008\u20132013) - IMDb</title>
            <script type="application/ld+json">{"@type":"TVSeries","url":"https://www.imdb.com/title/tt0903747/","name":"Breaking Bad","creator":[{"@type":"Organization","url":"https://www.imdb.com/company/co0001/"},{"@type":"Person","url":"https://www.imdb.com/name/nm0319213/","name":"Vince Gilligan"}],"duration":"PT45M"}</script></head>
            <body><script id="__NEXT_DATA__" type="application/json">{"keywords":["drug"],"cast":[{"rowTitle":"Bryan Cranston","isSeries":true,"isCast":true},{"rowTitle":"Aaron Paul","isSeries":true,"isCast":true}],"episodes":{"episodes":{"total":62,"__typename":"EpisodeConnection"},"seasons":[{"number":5,"__typename":"EpisodesSeason"},{"number":1,"__typename":"EpisodesSeason"}]}}</script>
            </body></html>
            """;

    // An old full-credits page.
    private static final String CREDITS = """
            <h4 class="dataHeaderWithBorder">Directed by&nbsp;</h4>
            <table class="simpleTable simpleCreditsTable"><tr><td class="name"><a href="/name/nm0001104/?ref_=ttfc_fc_dr1"> Frank Darabont
            </a></td></tr><tr><td class="name"><a href="/name/nm0000002/?ref_=ttfc_fc_dr2"> Jane Roe
            </a></td></tr></table>
            <h4 name="cast" id="cast" class="dataHeaderWithBorder">Cast <span>(in credits order)</span></h4>
            <table class="cast_list"><tr><td class="primary_photo"><a href="/name/nm0000209/"><img alt="Tim Robbins" title="Tim Robbins" src="a.jpg"/></a></td></tr>
            <tr><td class="primary_photo"><a href="/name/nm0000151/"><img alt="Morgan Freeman" title="Morgan Freeman" src="b.jpg"/></a></td></tr></table>
            <h4 class="dataHeaderWithBorder">Produced by&nbsp;</h4>
            """;

    @Test
    void title() {
        // "titel" yields FILM's localized name, which appears both in the page title and as
        // alternateName, while "originaltitel" yields the JSON-LD name; SERIES has no
        // alternateName and still gives "Breaking Bad" for "titel".
        assertEquals("Die Verurteilten", ImdbParser.parseTitle(FILM, "titel"));
        assertEquals("The Shawshank Redemption", ImdbParser.parseTitle(FILM, "originaltitel"));
        assertEquals("Breaking Bad", ImdbParser.parseTitle(SERIES, "titel"));
    }

    @Test
    void genres() {
        assertEquals("Drama, Sci-Fi", ImdbParser.parseGenres(FILM));
        // The genre's display text is returned, not its id: "Komödie" is expected although the id
        // is "Comedy".
        assertEquals("Komödie", ImdbParser.parseGenres(
                "\"genres\":[{\"text\":\"Komödie\",\"id\":\"Comedy\",\"__typename\":\"Genre\"}],\"__typename\":\"Genres\""));
    }

    @Test
    void directors() {
        assertEquals("Frank Darabont", ImdbParser.parseDirectors(FILM, FILM));
        // The series page has creators instead of a director; the Organization entry, which has no
        // name, is not listed, so only the Person "Vince Gilligan" comes back.
        assertEquals("Vince Gilligan", ImdbParser.parseDirectors(SERIES, SERIES));
        // On the credits table both links under "Directed by" are joined in page order with ", ",
        // and the spaces and line break inside each link do not appear in the result.
        assertEquals("Frank Darabont, Jane Roe", ImdbParser.parseDirectors(CREDITS, CREDITS));
        var seriesTable = """
                <h4 name="director" id="director" class="dataHeaderWithBorder">Series Directed by&nbsp;</h4>
                <table><tr><td class="name"><a href="/name/nm0000003/?ref_=ttfc_fc_dr1">Michelle MacLaren</a></td></tr></table>
                """;
        assertEquals("Michelle MacLaren", ImdbParser.parseDirectors(seriesTable, seriesTable));
        // Both nameText entries of the credits under the "Regisseur" heading are expected, in
        // order, with umlauts kept as written.
        var german = "{\"text\":\"Regisseur\"},\"credits\":[{\"nameText\":{\"text\":\"Tom Tykwer\",\"__typename\":\"NameText\"}},"
                + "{\"nameText\":{\"text\":\"Jörg Müller\",\"__typename\":\"NameText\"}}]},{\"text\":\"Autor\"}";
        assertEquals("Tom Tykwer, Jörg Müller", ImdbParser.parseDirectors(german, german));
    }

    @Test
    void countries() {
        // Country display texts are returned in page order, not the "US" and "DE" ids.
        assertEquals("United States, Germany", ImdbParser.parseCountries(FILM));
    }

    @Test
    void year() {
        assertEquals("1994", ImdbParser.parseYear(FILM));
        assertEquals("2008-2013", ImdbParser.parseYear(SERIES));
        assertEquals("2019-20xx", ImdbParser.parseYear("<title>The Boys (TV Series 2019\u2013 ) - IMDb</title>"));
    }

    @Test
    void runtime() {
        // The duration PT2H22M becomes total minutes: 2 × 60 + 22 = 142; the German tech-spec row
        // "2 Stunden 29 Minuten", split by empty HTML comments, gives 2 × 60 + 29 = 149.
        assertEquals("142", ImdbParser.parseRuntime(FILM));
        assertEquals("149", ImdbParser.parseRuntime("<li role=\"presentation\" class=\"ipc-metadata-list__item\" data-testid=\"title-techspec_runtime\">"
                + "<span>Laufzeit</span><div>2<!-- --> <!-- -->Stunden<!-- --> <!-- -->29<!-- --> <!-- -->Minuten</div></li>"));
    }

    @Test
    void contentRating() {
        assertEquals("PG-13", ImdbParser.parseContentRating(FILM));
    }

    @Test
    void rating() {
        assertEquals("9.3", ImdbParser.parseRating(FILM, "ratingValue"));
        assertEquals("3012345", ImdbParser.parseRating(FILM, "ratingCount"));
        assertEquals("10", ImdbParser.parseRating(FILM, "bestRating"));
        assertEquals("1", ImdbParser.parseRating(FILM, "worstRating"));
        // A key absent from aggregateRating gives "0" rather than an error text, the same fallback
        // as an empty page.
        assertEquals("0", ImdbParser.parseRating(FILM, "votes"));
    }

    @Test
    void topRanking() {
        // "Top rated movie #1" gives the number after "#", and a snippet with only a popularity
        // score div gives that score, 57.
        assertEquals("1", ImdbParser.parseTopRanking(FILM));
        assertEquals("57", ImdbParser.parseTopRanking(
                "<div data-testid=\"hero-rating-bar__popularity__score\" class=\"sc-5f7fb5b4-1 fTREEx\">57</div>"));
    }

    @Test
    void plot() {
        assertEquals("Two imprisoned men bond over a number of years.", ImdbParser.parsePlot(FILM));
    }

    @Test
    void actors() {
        assertEquals("Tim Robbins, Morgan Freeman", ImdbParser.parseActors(CREDITS));
        assertEquals("Bryan Cranston, Aaron Paul", ImdbParser.parseActors(SERIES));
        // Actors come from the photo entries of the cast table on CREDITS and from the JSON
        // rowTitle cast entries on the title pages, in listed order.
        assertEquals("Tim Robbins", ImdbParser.parseActors(FILM));
    }

    @Test
    void covers() {
        assertEquals("https://m.media-amazon.com/images/M/MV5BMDAy@._V1_.jpg", ImdbParser.parseSmallCover(FILM));
        // An og:image that points at the generic IMDb logo rather than a title image is reported
        // as "no cover available" instead of its URL.
        assertEquals("no cover available", ImdbParser.parseSmallCover(
                "<meta property=\"og:image\" content=\"https://m.media-amazon.com/images/G/01/imdb/images/social/imdb_logo.png\"/>"));
        assertEquals("https://m.media-amazon.com/images/M/MV5BMDAy@._V1_.jpg", ImdbParser.parseCover(FILM));
    }

    @Test
    void episodesAndSeasons() {
        assertEquals("62", ImdbParser.parseEpisodeCount(SERIES));
        // The episode count is the total field, 62; seasons are listed as 5 then 1, and the
        // expected latest season is 5.
        assertEquals("5", ImdbParser.parseLatestSeason(SERIES));
    }

    @Test
    void pageWithoutDataGivesErrorTexts() {
        assertEquals("title parsing error", ImdbParser.parseTitle("", "titel"));
        assertEquals("genre parsing error", ImdbParser.parseGenres(""));
        assertEquals("direction/idee parsing error", ImdbParser.parseDirectors("", ""));
        assertEquals("country parsing error", ImdbParser.parseCountries(""));
        assertEquals("year parsing error", ImdbParser.parseYear(""));
        assertEquals("movie length parsing error", ImdbParser.parseRuntime(""));
        assertEquals("movie age parsing error", ImdbParser.parseContentRating(""));
        // Most parsers return a named parsing-error text, but the rating and ranking parsers fall
        // back to "0", parseCover to "no cover available", and the episode and season parsers to
        // an empty string.
        assertEquals("0", ImdbParser.parseRating("", "ratingValue"));
        assertEquals("0", ImdbParser.parseTopRanking(""));
        assertEquals("story line parsing error", ImdbParser.parsePlot(""));
        assertEquals("actors parsing error", ImdbParser.parseActors(""));
        assertEquals("small cover parsing error", ImdbParser.parseSmallCover(""));
        assertEquals("no cover available", ImdbParser.parseCover(""));
        assertEquals("", ImdbParser.parseEpisodeCount(""));
        assertEquals("", ImdbParser.parseLatestSeason(""));
    }
}
