package norlavan.imdb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Methods are protected static, so code in the same package calls them without an instance.
 */
final class ImdbParser {

    // Title parsing
    protected static String parseTitle(String jsonString, String titel) {
        Matcher matcher;

        // Group 1 is the main name. The optional repeated alternateName part is group 2, and group
        // 3 holds its text from the last repetition. Only the first url/name pair in the page is
        // used.
        if ((matcher = findMatcher(jsonString, "\"url\":\"https:\\/\\/www\\.imdb\\.com\\/(?:[a-z]{2}\\/)?title\\/tt\\d+\\/\",\"name\":\"([ \\p{M}\\p{L}\\p{N}-_#&;:,\\* !?/.$\\[\\]()+@%=~]+)\",(\"alternateName\":\"([ \\p{M}\\p{L}\\p{N}-_#&;:,\\* !?/.$\\[\\]()+@%=~]+))*")).find()) {
            switch (titel) {
                case "titel" -> {
                    // "titel" prefers the alternate name. For name "Das Boot" with alternateName
                    // "The Boat", the result is "The Boat"; with no alternateName, group 3 is null
                    // and the main name is used.
                    var title = matcher.group(3) != null ? matcher.group(3) : matcher.group(1);
                    // &apos; is replaced by hand before the HTML unescaping step.
                    return StringEscapeUtils.unescapeHtml(title.replace("&apos;", "\'").replace("\\u0026", "&").trim());
                }
                case "originaltitel" ->
                        {return StringEscapeUtils.unescapeHtml(matcher.group(1).replace("&apos;", "\'").replace("\\u0026", "&").trim());}
                // Any other key, "originaltitel" included, returns the main name.
                default ->
                        {return StringEscapeUtils.unescapeHtml(matcher.group(1).replace("&apos;", "\'").replace("\\u0026", "&").trim());}
            }
       } else {
            return "title parsing error";
       }
    }

    // Genre parsing
    protected static String parseGenres(String jsonString) {
        {
            Matcher matcher;

            // This first attempt allows only ASCII word characters, so a localized genre such as
            // "Komödie" fails here. Group 0 keeps the whole array, and joinMatches pulls out each
            // "text" value; text entries Drama and Crime give "Drama, Crime".
            if ((matcher = findMatcher(jsonString, "\"genres\":\\[([{:\"\\w+,\"}-]*)],\"__typename\":\"Genres\"")).find()) {
                var genres = matcher.group(0);
                genres = joinMatches(genres, "text\":\"([\\w+-]*)\",\"");
                return StringEscapeUtils.unescapeHtml(genres.replace("\\u0026", "&").trim());
            }

            // The same search with Unicode letters, marks and digits added, for localized genre
            // names.
            if ((matcher = findMatcher(jsonString, "\"genres\":\\[([{:\"\\p{L}\\p{M}\\p{N}\\w+,\"}-]*)],\"__typename\":\"Genres\"")).find()) {
                var genres = matcher.group(0);
                genres = joinMatches(genres, "text\":\"([\\p{M}\\p{L}\\p{N}\\w+-]*)\",\"");
                return StringEscapeUtils.unescapeHtml(genres.replace("\\u0026", "&").trim());
            }

            return "genre parsing error";
        }
    }

    // Director parsing
    protected static String parseDirectors(String jsonString, String html) {
        Matcher matcher;
        Matcher matcher2;
        Pattern pattern;

        // The greedy .* runs to the last ",\"creator" on the same line, so the match may cover
        // several creator blocks. The substring step further down cuts it back to the first one.
        matcher = findMatcher(jsonString, "\"director\":\\[\\{\"\\@type\":.*,\"creator");
        // Used only when no director block exists; greedy up to the last "}],\"" on the line.
        matcher2 = findMatcher(jsonString, "\"creator\":\\[\\{\"@type\":.*}],\"");
        // Heading of the older full-credits layout that lists series directors.
        String seriesDirectorHeading = "<h4[ \\r\\n]+name=\"director\" id=\"director\"[ \\r\\n]+class=\"dataHeaderWithBorder\">Series Directed by&nbsp;<\\/h4>";

        if (matcher.find()) {
            String matchResult = matcher.group(0);

            if (matchResult.indexOf("creator") != -1) {
                matchResult = matchResult.substring(0, matchResult.indexOf("creator"));
            }

            // Collects the name of every Person entry in the director slice; the result is
            // returned even when it is empty.
            matchResult = joinMatches(matchResult, "\\{\"@type\":\"Person\",\"url\":\"https:\\/\\/www\\.imdb\\.com\\/(?:[a-z]{2}\\/)?name\\/nm\\d+\\/\",\"name\":\"([ \\p{M}\\p{L}\\p{N}\\.\\-:]+)");
            return StringEscapeUtils.unescapeHtml(matchResult.replace("\\u0026", "&").trim());

        } else if (matcher2.find()) {
            String matchResult2 = matcher2.group(0);

            matchResult2 = joinMatches(matchResult2, "\\{\"@type\":\"Person\",\"url\":\"https:\\/\\/www\\.imdb\\.com\\/(?:[a-z]{2}\\/)?name\\/nm\\d+\\/\",\"name\":\"([ \\p{M}\\p{L}\\p{N}\\.\\-:]+)");
            // Unlike the director branch, an empty creator result does not return. It falls
            // through to the HTML fallbacks.
            if (matchResult2.length() > 0) {
                return StringEscapeUtils.unescapeHtml(matchResult2.replace("\\u0026", "&").trim());
            }
        }

        // Older HTML layout with a heading ending in "Directed by", optionally preceded by letters
        // and spaces.
        pattern = Pattern.compile("(<h4 class=\"dataHeaderWithBorder\">[a-z A-Z]*Directed by)");
        matcher = pattern.matcher(html);

        if (matcher.find()) {
            String dataTable = html;
            StringBuilder result = new StringBuilder();
            pattern = Pattern.compile("(<h4 class=\"dataHeaderWithBorder\">[a-z A-Z]*Directed by)");
            matcher = pattern.matcher(dataTable);

            // The slice starts at the heading and ends at the first </table> after it, so only the
            // director table is scanned.
            if (matcher.find()) {
                dataTable = dataTable.substring(matcher.start());
            }

            if (dataTable.indexOf("</table>") != -1) {
                dataTable = dataTable.substring(0, dataTable.indexOf("</table>"));
            }

            // Group 1 is the rest of a /name/ link up to its closing bracket; group 2 is the link
            // text through </a>, which is stripped before appending.
            pattern = Pattern.compile("(/name/[a-zA-Z 0-9/\"?=_]*>)([a-z .A-Z\\W]*<\\/a>)");
            matcher = pattern.matcher(dataTable);

            while (matcher.find()) {
                if (result.length() > 0) {
                    result.append(", ");
                }
                result.append(matcher.group(2).replaceAll("<\\/a>", "").trim());
            }

            return result.toString();
        } else if (Pattern.compile(seriesDirectorHeading).matcher(html).find()) {
            // The series-director table is read by the shared table helper. The heading has
            // already been found, which that helper relies on.
            return parseDirectorsFromTable(html, seriesDirectorHeading);
        }

        else {
           // Last fallback, reading the German credit labels.
           return parseGermanDirectors(html);
        }
    }

    /**
     * Takes the page text between the first "Regisseur" label and the first "Autor" label and
     * joins every NameText value in it, for example "A, B" for two director entries.
     */
    private static String parseGermanDirectors(String html) {
        var directorIdx = html.indexOf("text\":\"Regisseur");
        var authorIdx = html.indexOf("text\":\"Autor");
        // Both labels must be present with "Regisseur" first. Otherwise there is no director slice.
        if (directorIdx == -1 || authorIdx < directorIdx) {
            return "direction/idee parsing error";
        }
        var subString = html.substring(directorIdx, authorIdx);
        Matcher matcher;

        // find() returns the first name and the loop appends each later one, so the order of the
        // page is kept.
        if ((matcher = findMatcher(subString, "\"text\":\"([\\p{L}\\p{M}\\p{N}\\w+, ,\\-,\']*)\",\"__typename\":\"NameText\"")).find()) {
              String matchResult = matcher.group(1);

                while (matcher.find()) {
                    matchResult = matchResult + ", " + matcher.group(1);
                }

            return StringEscapeUtils.unescapeHtml(matchResult.replace("\\u0026", "&").trim());
          }

        return "direction/idee parsing error";
       }

    // Country parsing
    protected static String parseCountries(String jsonString) {
        Matcher matcher;

        // The first pattern needs a preceding ,"text": key. Entries for two countries give "United
        // States, Germany".
        if ((matcher = findMatcher(jsonString, ",\"text\":\"([\\p{L}\\p{M}\\p{N} :-]+)\",\"__typename\":\"CountryOfOrigin\"")).find()) {
            var countries = matcher.group(1);

            while (matcher.find()) {
                countries = countries + ", " + matcher.group(1);
            }

            return StringEscapeUtils.unescapeHtml(countries.replace("\\u0026", "&").trim());
        }

        // A looser fallback that accepts any quoted name directly before the CountryOfOrigin type
        // tag.
        if ((matcher = findMatcher(jsonString, "\"([\\p{L}\\p{M}\\p{N} :-]+)\",\"__typename\":\"CountryOfOrigin\"")).find()) {
            var countries = matcher.group(1);

            while (matcher.find()) {
                countries = countries + ", " + matcher.group(1);
            }

            return StringEscapeUtils.unescapeHtml(countries.replace("\\u0026", "&").trim());
        }

        return "country parsing error";
    }

    // Year parsing
    protected static String parseYear(String jsonString) {
        Matcher matcher;

            // Despite the parameter name, the year is read from the HTML <title> element. The
            // slice excludes "</title>", so the patterns must match text ending in ") - IMDb".
            if (jsonString.indexOf("<title>") != -1 && jsonString.indexOf("</title>") != -1) {
                var title = jsonString.substring(jsonString.indexOf("<title>"), jsonString.indexOf("</title>"));

                // The patterns are tried from most to least specific. A closed range "(2008–2013)
                // - IMDb" gives "2008-2013" after the en dash is turned into a hyphen.
                if ((matcher = findMatcher(title, "(\\d{4}[-\u2013]+\\d{4})\\) - IMDb")).find()) {
                    return StringEscapeUtils.unescapeHtml(matcher.group(1).replace("\u2013", "-").replace("\\u0026", "&").trim());
                }

                if ((matcher = findMatcher(title, "(\\d{4}[-\u2013]+) \\) - IMDb")).find()) {
                    // An open range such as "(2019– ) - IMDb" captures "2019–", which becomes
                    // "2019-20xx".
                    return StringEscapeUtils.unescapeHtml(matcher.group(1).replace("\u2013", "-").replace("\\u0026", "&").trim() + "20xx");
                }

                // A single year "(1999) - IMDb" gives "1999".
                if ((matcher = findMatcher(title, "(\\d{4})\\) - IMDb")).find()) {
                    return StringEscapeUtils.unescapeHtml(matcher.group(1).replace("\\u0026", "&").trim());
                }
            }
                    return "year parsing error";
    }

    // Runtime parsing
    protected static String parseRuntime(String jsonString) {
        Matcher matcher;
        var runtime = "<span class=\"ipc-metadata-list-item__label\">Runtime</span>";
        var techSpecRuntime = "class=\"ipc-metadata-list__item\" data-testid=\"title-techspec_runtime\"";

        // ISO 8601 duration: PT2H16M gives group 1 "2H" and group 2 "16M", which is 2*60+16 = 136
        // minutes.
        Matcher isoDurationMatcher = findMatcher(jsonString, "\"duration\":\"PT(\\d+H)*(\\d+M)*");
        Matcher germanDurationMatcher = findMatcher(jsonString, "\"duration\":\"PT(\\d+Std.)*(\\d+Mins\\.)*");
        Matcher durationMatcher = germanDurationMatcher.matches() ? germanDurationMatcher : isoDurationMatcher;

        // A duration with no hours part, such as PT45M, leaves group 1 null and is not accepted
        // here.
        if (durationMatcher.find() && durationMatcher.group(1) != null) {
            var hours = durationMatcher.group(1);
            var minutes = durationMatcher.group(2);
            var movieLengthHours = hours != null ? Integer.parseInt(hours.replace("H", "").trim()) : 0;
            var movieLengthMinutes = minutes != null ? Integer.parseInt(minutes.replace("M", "")) : 0;
            var movieLength = String.valueOf((movieLengthHours * 60) + movieLengthMinutes);
            return StringEscapeUtils.unescapeHtml(movieLength.replace("\\u0026", "&").trim());
        }
        // This find() continues after the previous match, so a later duration entry that has an
        // hours part can still be used.
        if (durationMatcher.find() && durationMatcher.group(1) != null) {
            var hours = durationMatcher.group(1);
            var minutes = durationMatcher.group(2);
            var movieLengthHours = hours != null ? Integer.parseInt(hours.replace("H", "").trim()) : 0;
            var movieLengthMinutes = minutes != null ? Integer.parseInt(minutes.replace("M", "")) : 0;
            var movieLength = String.valueOf((movieLengthHours * 60) + movieLengthMinutes);
            return StringEscapeUtils.unescapeHtml(movieLength.replace("\\u0026", "&").trim());

        } else if (jsonString.indexOf(runtime) >= 0) {
            // Older layout: the text after the "Runtime" label is read, where "2h 16" gives 136
            // and "95" gives 95.
            var subString = jsonString.substring(jsonString.indexOf(runtime) + runtime.length());

            if ((matcher = findMatcher(subString, "span class=\"ipc-metadata-list-item..list-content-item\">(\\d+h )*(\\d+)*")).find()) {
                var hours = matcher.group(1);
                var minutes = matcher.group(2);
                var movieLengthHours = hours != null ? Integer.parseInt(hours.replace("h", "").trim()) : 0;
                var movieLengthMinutes = minutes != null ? Integer.parseInt(minutes) : 0;
                var movieLength = String.valueOf((movieLengthHours * 60) + movieLengthMinutes);

                return StringEscapeUtils.unescapeHtml(movieLength.replace("\\u0026", "&").trim());
            } else {
                return "movie length parsing error";
            }

        } else if (jsonString.indexOf(techSpecRuntime) >= 0) {
            Matcher hourMatcher;
            Matcher minuteMatcher;
            var subString = jsonString.substring(jsonString.indexOf(techSpecRuntime) + techSpecRuntime.length());
            // The slice ends at the first </li>, so only the runtime item of the technical specs
            // is searched.
            subString = subString.substring(0, subString.indexOf("</li>"));
            var movieLengthHours = 0;
            var movieLengthMinutes = 0;

            // Hours and minutes are found separately, with English or German unit words, because
            // either part may be missing.
            hourMatcher = findMatcher(subString, "(\\d*)<!-- --> <!-- -->(Stunde|hour)");
            minuteMatcher = findMatcher(subString, "(\\d*)<!-- --> <!-- -->(Minute|minute)");

            if (hourMatcher.find()) {
                // Stored already converted to minutes, so the two values are simply added further
                // down.
                movieLengthHours = Integer.parseInt(hourMatcher.group(1)) * 60;
            }

            if (minuteMatcher.find()) {
                movieLengthMinutes = Integer.parseInt(minuteMatcher.group(1));
            }

            var movieLength = movieLengthHours + movieLengthMinutes;

            // A total of zero falls through to the error text.
            if (movieLength > 0) {
                return Integer.toString(movieLength);
            }
        }

        return "movie length parsing error";
    }

    // Age parsing
    protected static String parseContentRating(String jsonString) {
        Matcher matcher;
       // Returns the rating label as written, for example "PG-13" or "16".
       if ((matcher = findMatcher(jsonString, "\"contentRating\":\"([ \\-\\w]*)\"")).find()) {
          return StringEscapeUtils.unescapeHtml(matcher.group(1).replace("\\u0026", "&").trim());
       }

        return "movie age parsing error";
    }

    // Rating and ranking parsing
    protected static String parseRating(String jsonString, String type) {
        Matcher matcher;

        // The four fields must appear in exactly this order. Each type key selects its group; an
        // unknown key or no match gives "0".
        if ((matcher = findMatcher(jsonString, "\\{\"@type\":\"AggregateRating\",\"ratingCount\":([\\d\\.]*),\"bestRating\":([\\d\\.]*),\"worstRating\":([\\d\\.]*),\"ratingValue\":([\\d\\.]*)\\}")).find()) {
            switch (type) {
                case "ratingCount" -> {
                    return StringEscapeUtils.unescapeHtml(matcher.group(1).replace("\\u0026", "&").trim());
                }
                case "bestRating" -> {
                    return StringEscapeUtils.unescapeHtml(matcher.group(2).replace("\\u0026", "&").trim());
                }
                case "worstRating" -> {
                    return StringEscapeUtils.unescapeHtml(matcher.group(3).replace("\\u0026", "&").trim());
                }
                case "ratingValue" -> {
                    return StringEscapeUtils.unescapeHtml(matcher.group(4).replace("\\u0026", "&").trim());
                }
                default -> {
                    return "0";
                }
            }
        } else {
            return "0";
        }
    }

    protected static String parseTopRanking(String jsonString) {
        Matcher matcher;

        // Prefers the top-rated rank badge in English or German. Otherwise it uses the popularity
        // score, which is returned in the same form as the rank.
        if ((matcher = findMatcher(jsonString, "data-testid=\"award_top-rated\">(?:Top rated movie|Am besten bewerteter Film) #(\\d+)<\\/a>")).find()) {
            return StringEscapeUtils.unescapeHtml(matcher.group(1).replace("\\u0026", "&").trim());
        }

        if ((matcher = findMatcher(jsonString, "data-testid=\"hero-rating-bar__popularity__score\" class=\"[\\w\\-\\s ]*\">(\\d+)<\\/div>")).find()) {
            return StringEscapeUtils.unescapeHtml(matcher.group(1).replace("\\u0026", "&").trim());
        }

        return "0";
    }

    // Plot parsing
    protected static String parsePlot(String jsonString) {
        Matcher matcher;

        // The captured text may include punctuation such as quotes and commas. That lets it run
        // past the plaidHtml value into later fields, so the next step cuts it at the first
        // "\",\"__typename\"".
        if ((matcher = findMatcher(jsonString, "\"plotText\":\\{\"plaidHtml\":\"([\\p{L}\\p{M}\\p{N}\\p{P} :-]+)\",((\"__typename\":\"Markdown\"\\},\"author\":)|(\"__typename\":\"Markdown\"\\},\"__typename\":\"Plot\"\\}))")).find()){
            var plot = matcher.group(1);
            if (plot.indexOf("\",\"__typename\"") != -1) {
                plot = plot.substring(0, plot.indexOf("\",\"__typename\""));
            }
            return StringEscapeUtils.unescapeHtml(plot.replace("\\u0026", "&").trim());
        }
        // Fallback that reads the plot from the HTML presentation span.
        if ((matcher = findMatcher(jsonString, "<span role=\"presentation\" [data\\-testid=\"plot\\-xs_to_m\"|\"plot\\-l\"]+ class=\"[\\w\\- ]+\">([\\p{L}\\p{M}\\p{N}\\p{P} :-]+)<\\/span>")).find()){
            return StringEscapeUtils.unescapeHtml(matcher.group(1).replace("\\u0026", "&").trim());
        }
        return "story line parsing error";
    }

    // Actors parsing
    protected static String parseActors(String jsonString) {
        // Markers of the older full-credits page. The cast list lies between the cast marker and
        // the "Produced by" section, or the see_also div when that heading is absent.
        var cast = "(in credits order)";
        var fullCredits = "Produced by";

        if (jsonString.indexOf(cast) == -1) {
            cast = "id=\"cast\"";
        }

        if (jsonString.indexOf(fullCredits) == -1) {
            fullCredits = "<div class=\"article\" id=\"see_also\">";
        }

        // JSON cast rows are used when there is no cast marker and either the end marker is
        // missing or isCast rows are present. Rows marked isSeries true are preferred over false.
        if (jsonString.indexOf(cast) == -1 && (jsonString.indexOf(fullCredits) == -1 || jsonString.indexOf("isSeries\":true,\"isCast\":true") != -1 || jsonString.indexOf("isSeries\":false,\"isCast\":true") != -1)) {
            // The slice starts at the body tag, or at the start of a page without one.
            String body = jsonString.substring(Math.max(jsonString.indexOf("<body"), 0));

            if (body.indexOf("isSeries\":true,\"isCast\":true") >= 0) {
                return parseSeriesCast(body, "true");
            } else if (body.indexOf("isSeries\":false,\"isCast\":true") >= 0) {
                return parseSeriesCast(body, "false");
            }
                return "actors parsing error";
            }

        if (jsonString.indexOf(cast) != -1 && jsonString.indexOf(fullCredits) != -1) {
            // Splitting on ` title="` leaves the text before the first actor in element 0, which
            // is removed next. Each remaining piece starts with an image title.
            String[] actors = jsonString.substring(jsonString.indexOf(cast) + cast.length(), jsonString.indexOf(fullCredits)).split(" title=\"");

            List<String> actorsList = new ArrayList<>(Arrays.asList(actors));
            List<String> actorsListFinal = new ArrayList<>();
            actorsList.remove(0);

            actorsList.forEach(a -> {
                // The piece is cut at `" src=`, so `X" src=...` yields "X".
                actorsListFinal.add(a.substring(0, a.indexOf("\" src=")));
            });

            // Strips the brackets that List.toString adds, leaving "A, B".
            return actorsListFinal.toString().substring(1, actorsListFinal.toString().length() - 1);

        }
           // Reached when the cast marker exists but neither end marker does.
           return "";

    }

    private static String parseSeriesCast (String body, String isSeries) {
            String castRows;
            Matcher matcher;
            // The slice runs from the last "]" before the first isCast row to the end of the last
            // isCast row with the given isSeries flag, so every such row lies inside it.
            castRows = body.substring(body.substring(0, body.indexOf("isSeries\":" + isSeries + ",\"isCast\":true")).lastIndexOf("]"), body.lastIndexOf("isSeries\":" + isSeries + ",\"isCast\":true") + ("isSeries\":" + isSeries + ",\"isCast\":true").length());
            // Row titles are appended in page order. If none match, the result is an empty string.
            matcher = findMatcher(castRows, "\"rowTitle\":\"([\\p{L}\\p{M}\\p{N}\\w+, ,\\-,\']*)\",\"isSeries\":" + isSeries + ",\"isCast\":true");
            var seriesCast = "";

            if (matcher.find()) {
              seriesCast = matcher.group(1);

              while (matcher.find()) {
                seriesCast = seriesCast + ", " + matcher.group(1);
              }
            }

        return StringEscapeUtils.unescapeHtml(seriesCast.replace("\\u0026", "&").trim());
    }

    // Cover parsing
    protected static String parseSmallCover(String jsonString) {
        Matcher matcher;
        // Reads the og:image meta tag. The site's default logo image counts as having no cover.
        if ((matcher = findMatcher(jsonString, "meta property=\"og:image\" content=\"([\\@\\w:\\/.-]*)\"")).find()) {
            if (matcher.group(1).equals("https://m.media-amazon.com/images/G/01/imdb/images/social/imdb_logo.png")) {
                return "no cover available";
            } else {
                return StringEscapeUtils.unescapeHtml(matcher.group(1).replace("\\u0026", "&").trim());
            }
        }
        return "small cover parsing error";
    }


    protected static String parseCover(String jsonString) {
        Matcher matcher;

        // Takes the first "image" URL in the JSON data; without one, the fixed no-cover text is
        // returned.
        if ((matcher = findMatcher(jsonString, "\"image\":\"([\\@\\w:\\/.-]*)\"")).find()) {
            return StringEscapeUtils.unescapeHtml(matcher.group(1).replace("\\u0026", "&").trim());
        }

        return "no cover available";
    }

    // Episode and season parsing
    protected static String parseEpisodeCount (String jsonString) {
        Matcher matcher;
        // Total episode count from the episode connection data, or "" when the page has none.
        if ((matcher = findMatcher(jsonString, "\\{\"total\":(\\d+),\"__typename\":\"EpisodeConnection")).find()) {
            return matcher.group(1);
        }
      return "";
    }

    protected static String parseLatestSeason(String jsonString) {
        Matcher matcher;
        int newestSeason = -1;

        // Collects every season number. The maximum is recomputed after each add, so after the
        // loop it is the overall maximum: seasons 1, 2 and 3 give "3", and none give "".
        matcher = findMatcher(jsonString, "\\{\"number\":(\\d+),\"__typename\":\"EpisodesSeason\"\\}");
            var seasonNumbers = new ArrayList<Integer>();

            while (matcher.find()) {
                seasonNumbers.add(Integer.parseInt(matcher.group(1)));
                newestSeason = seasonNumbers.stream().mapToInt(s -> s).max().orElse(-1);
            }

        if (newestSeason != -1) {
            return String.valueOf(newestSeason);
        } else  {
            return "";
        }

    }

    // Helpers
    private static String parseDirectorsFromTable (String html, String headingRegex) {
        // Scans the table that follows a heading matched by headingRegex and joins its linked
        // names. Only names made of letters and spaces match the link pattern.
        StringBuilder result = new StringBuilder();
        Pattern pattern;
        Matcher matcher;
        String dataTable;

        pattern = Pattern.compile(headingRegex);
        matcher = pattern.matcher(html);
        // The result of find() is ignored. The caller has already found headingRegex in the same
        // HTML, so end() is valid.
        matcher.find();

        dataTable = html.substring(matcher.end());
        // Cuts at the first </table> after the heading, so links from later tables are excluded.
        dataTable = dataTable.substring(0, dataTable.indexOf("</table>"));

        pattern = Pattern.compile("<a href=\"\\/name\\/nm[0-9]+\\/[\\?ref_=ttfc_fc_dr1]*\">([ \\p{L}]+)<\\/a>");
        matcher = pattern.matcher(dataTable);

        while (matcher.find()) {
            if (result.length() > 0)
                result.append(", ");
            result.append(matcher.group(1).replaceAll("<\\/a>", "").trim());
        }

        return result.toString();
    }

    /**
     * Compiles the pattern on every call and returns a matcher that has not been run yet, so
     * callers must call find() before reading groups.
     */
    private static Matcher findMatcher (String jsonString, String regex) {
        return Pattern.compile(regex).matcher(jsonString);
    }

    /**
     * Trims group 1 of each match, in order, and joins the results with ", ". No matches give an
     * empty string.
     */
    private static String joinMatches (String matchResult, String regexString) {
        Matcher matcher = findMatcher(matchResult, regexString);
        List<String> items = new ArrayList<>();

        while (matcher.find()) {
            items.add(matcher.group(1).trim());
        }

        return items.stream().collect(Collectors.joining(", "));
    }
}
