// Stand-in for the app's REST backend (which can't be had), for runs and tests: not the real server.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StandInServer.Answer;

/**
 * The stand-in backend's articles (part of {@link StandInServer}): articles are the backend's own
 * content, so there are none until a test adds them with {@link Store#addArticle}. The category
 * list (articles/categories) is computed from the articles held: each category and subcategory
 * named by an article, in the order first named, with ids 1, 2, ... and web pages under
 * {@link #SITE}.
 */
final class Articles {

    /** Where the articles' and categories' web pages are (the app opens them in its web view). */
    static final String SITE = "https://www.parentapp.example/articles/";

    private static final class Article {
        final int id;
        final String category;
        final String subcategory;
        final String title;

        Article(int id, String category, String subcategory, String title) {
            this.id = id;
            this.category = category;
            this.subcategory = subcategory;
            this.title = title;
        }
    }

    private final List<Article> articles = new ArrayList<>();
    /** Category and subcategory titles by id (1, 2, ...), in the order first named. */
    private final List<String> categoryIds = new ArrayList<>();

    int add(String category, String subcategory, String title) {
        Article article = new Article(articles.size() + 1, category, subcategory, title);
        articles.add(article);
        idOf(category);
        if (subcategory != null) {
            idOf(category + "/" + subcategory);
        }
        return article.id;
    }

    private int idOf(String path) {
        if (!categoryIds.contains(path)) {
            categoryIds.add(path);
        }
        return categoryIds.indexOf(path) + 1;
    }

    private static String slug(String title) {
        return title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /** GET articles/categories: [{type, title, slug, url, subcategories: [{type, title, slug, url}]}]. */
    Answer categories() {
        Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
        for (Article article : articles) {
            Map<String, Object> category = categories.computeIfAbsent(article.category,
                    title -> category(idOf(title), title, slug(title)));
            if (article.subcategory != null) {
                @SuppressWarnings("unchecked")
                List<Object> subs = (List<Object>) category.get("subcategories");
                String slug = category.get("slug") + "/" + slug(article.subcategory);
                if (subs.stream().noneMatch(sub -> slug.equals(((Map<?, ?>) sub).get("slug")))) {
                    subs.add(category(idOf(article.category + "/" + article.subcategory), article.subcategory, slug));
                }
            }
        }
        return Answer.ok(new ArrayList<>(categories.values()));
    }

    private static Map<String, Object> category(int id, String title, String slug) {
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("type", id);
        category.put("title", title);
        category.put("slug", slug);
        category.put("url", SITE + "category/" + slug);
        category.put("subcategories", new ArrayList<>());
        return category;
    }

    /** GET articles/category/{id}: {"data": [<Article>]}, the articles of that category or subcategory. */
    Answer byCategory(int id) {
        List<Object> data = new ArrayList<>();
        for (Article article : articles) {
            if (idOf(article.category) == id
                    || article.subcategory != null && idOf(article.category + "/" + article.subcategory) == id) {
                data.add(json(article));
            }
        }
        return Answer.ok(Map.of("data", data));
    }

    /** GET articles/search?keyword=: {"articles": [<Article>]}, those whose title holds the keyword. */
    Answer search(String keyword) {
        String needle = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (Article article : articles) {
            if (!needle.isEmpty() && article.title.toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(json(article));
            }
        }
        return Answer.ok(Map.of("articles", found));
    }

    private Map<String, Object> json(Article article) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", article.id);
        json.put("text", article.title);
        json.put("url", SITE + article.id + "/" + slug(article.title));
        json.put("category", idOf(article.category));
        json.put("category2", article.subcategory == null ? 0 : idOf(article.category + "/" + article.subcategory));
        return json;
    }
}
