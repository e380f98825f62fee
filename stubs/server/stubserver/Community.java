// Stand-in for the app's REST backend (which can't be had), for runs and tests: not the real server.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import stubserver.Store.Account;
import stubserver.StandInServer.Answer;

/**
 * The stand-in backend's community questions and coaching conversations (part of
 * {@link StandInServer}): only what users posted through it. Coaches (coaching/senders) exist only
 * when a test adds them with {@link #addCoachingSender}; the audience criteria, which are the
 * backend's content, are none.
 */
final class Community {

    private static final int PAGE = 20;
    /** CommunityAction properties: report and hide. */
    private static final String REPORT = "3512";
    private static final String HIDE = "3515";
    /** The delete dialog's option that deletes (its other option, 6, keeps the post). */
    private static final int DELETE = 5;

    static final class Question {
        final int id;
        final Account author;
        final String text;
        final List<Object> answers;
        boolean allAudiences;
        List<Object> criteriaIds;
        final List<Comment> comments = new ArrayList<>();
        final Set<Account> openedBy = new LinkedHashSet<>();
        final Set<Account> hiddenBy = new LinkedHashSet<>();
        final Set<Account> reportedBy = new LinkedHashSet<>();

        Question(int id, Account author, String text, List<Object> answers, List<Object> criteriaIds) {
            this.id = id;
            this.author = author;
            this.text = text;
            this.answers = answers;
            this.criteriaIds = criteriaIds;
            this.allAudiences = criteriaIds.isEmpty();
        }
    }

    static final class Comment {
        final int id;
        final Account author;
        final String text;

        Comment(int id, Account author, String text) {
            this.id = id;
            this.author = author;
            this.text = text;
        }
    }

    static final class Conversation {
        final long id;
        final Account user;
        final String subject;
        final Long senderId;
        final List<Map<String, Object>> messages = new ArrayList<>();
        boolean opened = true;

        Conversation(long id, Account user, String subject, Long senderId) {
            this.id = id;
            this.user = user;
            this.subject = subject;
            this.senderId = senderId;
        }
    }

    private final Function<Account, String> names;
    private final List<Question> questions = new ArrayList<>();
    private final List<Conversation> conversations = new ArrayList<>();
    /** The away message each user's conversations carry (none when absent). */
    private final Map<Account, String> awayMessages = new LinkedHashMap<>();
    private final List<Map<String, Object>> senders = new ArrayList<>();
    private int nextQuestionId = 1;
    private int nextCommentId = 1;
    private long nextConversationId = 1;
    private long nextMessageId = 1;

    Community(Function<Account, String> names) {
        this.names = names;
    }

    /** Adds a coach (CoachingSender: category a SenderCategory name) users may write to; Store.addCoachingSender. */
    long addCoachingSender(String name, String category) {
        Map<String, Object> sender = new LinkedHashMap<>();
        long id = senders.size() + 1;
        sender.put("id", id);
        sender.put("name", name);
        sender.put("category", category);
        sender.put("is_on_call", false);
        sender.put("valid_until", null);
        senders.add(sender);
        return id;
    }

    // ---- Community ----

    Answer home(Account user) {
        List<Object> inbox = new ArrayList<>();
        List<Object> own = new ArrayList<>();
        for (int i = questions.size() - 1; i >= 0; i--) {
            Question question = questions.get(i);
            if (question.author == user) {
                own.add(post(question, user));
            } else if (!hiddenFrom(question, user)) {
                inbox.add(post(question, user));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("inbox", inbox);
        body.put("your_posts", own);
        return Answer.ok(body);
    }

    private Map<String, Object> post(Question question, Account user) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("question_id", question.id);
        post.put("display_name", names.apply(question.author));
        post.put("group_name", null);
        post.put("title", question.text);
        post.put("body", question.answers.isEmpty() ? null : String.join("\n", strings(question.answers)));
        post.put("theme", null);
        post.put("is_anonymous", false);
        post.put("is_pinned", false);
        post.put("is_featured", false);
        post.put("is_own_post", question.author == user);
        post.put("is_shared_post", false);
        post.put("is_new", question.author != user && !question.openedBy.contains(user));
        return post;
    }

    Answer newQuestion(Account user, Object body) {
        Map<?, ?> map = body instanceof Map ? (Map<?, ?>) body : Map.of();
        String text = map.get("text") == null ? "" : map.get("text").toString().trim();
        if (text.isEmpty()) {
            return Answer.error(400, "The question has no text");
        }
        Question question = new Question(nextQuestionId++, user, text, list(map.get("answers")), list(map.get("criteria_ids")));
        questions.add(question);
        return Answer.ok(Map.of("question_id", question.id));
    }

    Answer question(Account user, int id) {
        Question question = find(id, user);
        if (question == null) {
            return Answer.error(404, "No such question");
        }
        question.openedBy.add(user);
        Map<String, Object> body = new LinkedHashMap<>(comments(question, user, 0));
        body.put("question", post(question, user));
        return Answer.ok(body);
    }

    Answer comments(Account user, int id, int offset) {
        Question question = find(id, user);
        if (question == null) {
            return Answer.error(404, "No such question");
        }
        return Answer.ok(comments(question, user, offset));
    }

    private Map<String, Object> comments(Question question, Account user, int offset) {
        List<Object> page = new ArrayList<>();
        int from = Math.max(0, offset);
        for (int i = from; i < Math.min(question.comments.size(), from + PAGE); i++) {
            Comment comment = question.comments.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("comment_id", comment.id);
            item.put("nickname", names.apply(comment.author));
            item.put("color", null);
            item.put("text", comment.text);
            item.put("is_own_comment", comment.author == user);
            item.put("link", null);
            item.put("button_text", null);
            page.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("comments", page);
        body.put("has_more", question.comments.size() > from + PAGE);
        return body;
    }

    Answer comment(Account user, int id, Object body) {
        Question question = find(id, user);
        if (question == null) {
            return Answer.error(404, "No such question");
        }
        Object text = body instanceof Map ? ((Map<?, ?>) body).get("text") : null;
        if (text == null || text.toString().trim().isEmpty()) {
            return Answer.error(400, "The comment has no text");
        }
        question.comments.add(new Comment(nextCommentId++, user, text.toString().trim()));
        return Answer.ok(new LinkedHashMap<>());
    }

    /**
     * The post menu's actions. Report (3512): the report is kept and the post leaves the reporter's
     * inbox. Hide (3515): the post leaves the user's inbox; hidden by its author, it leaves every
     * inbox. "delete" with value 5 (the dialog's Delete; 6 is Keep, which changes nothing): the
     * user's own question or comment is removed, another's post leaves the user's inbox.
     */
    Answer action(Account user, int id, Object body) {
        Question question = find(id, user);
        if (question == null || !(body instanceof Map)) {
            return Answer.error(404, "No such question");
        }
        Map<?, ?> map = (Map<?, ?>) body;
        String property = String.valueOf(map.get("property"));
        Object commentId = map.get("comment_id");
        if (property.equals(REPORT)) {
            question.reportedBy.add(user);
            question.hiddenBy.add(user);
        } else if (property.equals(HIDE)) {
            question.hiddenBy.add(user);
        } else if (map.get("value") != null && Store.toInt(map.get("value")) != DELETE) {
            return Answer.ok(new LinkedHashMap<>());
        } else if (commentId != null) {
            int comment = Store.toInt(commentId);
            question.comments.removeIf(c -> c.id == comment && c.author == user);
        } else if (question.author == user) {
            questions.remove(question);
        } else {
            question.hiddenBy.add(user);
        }
        return Answer.ok(new LinkedHashMap<>());
    }

    /** Whether the question is out of the user's inbox and search: hidden by the user, or by its author. */
    private static boolean hiddenFrom(Question question, Account user) {
        return question.hiddenBy.contains(user) || question.hiddenBy.contains(question.author);
    }

    /** Posts a question as the user (Store.addQuestion: another parent's post for tests). */
    int postQuestion(Account user, String text) {
        Question question = new Question(nextQuestionId++, user, text, new ArrayList<>(), new ArrayList<>());
        questions.add(question);
        return question.id;
    }

    /** The texts of the posts in the user's inbox, as home lists them. */
    List<String> inboxOf(Account user) {
        List<String> texts = new ArrayList<>();
        for (int i = questions.size() - 1; i >= 0; i--) {
            Question question = questions.get(i);
            if (question.author != user && !hiddenFrom(question, user)) {
                texts.add(question.text);
            }
        }
        return texts;
    }

    /** Whether the user reported the question. */
    boolean reported(Account user, int id) {
        Question question = find(id, user);
        return question != null && question.reportedBy.contains(user);
    }

    /** community/search: the questions whose text holds the words, with where they matched. */
    Answer search(Account user, String query) {
        List<Object> top = new ArrayList<>();
        List<Object> found = new ArrayList<>();
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (!needle.isEmpty()) {
            for (int i = questions.size() - 1; i >= 0; i--) {
                Question question = questions.get(i);
                if (hiddenFrom(question, user)) {
                    continue;
                }
                String text = question.text.toLowerCase(Locale.ROOT);
                List<Object> bold = new ArrayList<>();
                for (int at = text.indexOf(needle); at >= 0; at = text.indexOf(needle, at + needle.length())) {
                    bold.add(Map.of("position", at, "length", needle.length()));
                }
                if (bold.isEmpty()) {
                    continue;
                }
                if (top.size() < 3) {
                    top.add(Map.of("text", question.text, "question_id", question.id));
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("text", question.text);
                result.put("question_id", question.id);
                result.put("bold_words", bold);
                found.add(result);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("top_results", top);
        body.put("questions", found);
        return Answer.ok(body);
    }

    Answer audience(Account user, String questionId) {
        Question question = questionId == null || questionId.isEmpty() ? null : find(Store.toInt(questionId), user);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("section_title", "");
        body.put("all_audiences", question == null || question.allAudiences);
        body.put("criteria", new ArrayList<>());
        return Answer.ok(body);
    }

    Answer updateAudience(Account user, int id, Object body) {
        Question question = find(id, user);
        if (question == null || question.author != user || !(body instanceof Map)) {
            return Answer.error(404, "No such question of yours");
        }
        Map<?, ?> map = (Map<?, ?>) body;
        question.allAudiences = Boolean.TRUE.equals(map.get("all_audiences"));
        question.criteriaIds = list(map.get("criteria_ids"));
        return Answer.ok(new LinkedHashMap<>());
    }

    private Question find(int id, Account user) {
        for (Question question : questions) {
            if (question.id == id) {
                return question;
            }
        }
        return null;
    }

    // ---- Coaching ----

    /** coaching/conversations: one CoachingConversation holding a CoachingMessage per conversation, newest first. */
    Answer conversations(Account user) {
        List<Object> data = new ArrayList<>();
        for (int i = conversations.size() - 1; i >= 0; i--) {
            Conversation conversation = conversations.get(i);
            if (conversation.user != user) {
                continue;
            }
            Map<String, Object> last = conversation.messages.isEmpty() ? Map.of()
                    : conversation.messages.get(conversation.messages.size() - 1);
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("is_opened", conversation.opened);
            message.put("conversation_id", conversation.id);
            message.put("sender", sender(conversation.senderId));
            message.put("preview", last.get("text"));
            message.put("broadcast_message", null);
            message.put("last_message_date", last.getOrDefault("date", 0L));
            data.add(message);
        }
        List<Object> body = new ArrayList<>();
        body.add(Map.of("data", data));
        return Answer.ok(body);
    }

    Answer conversation(Account user, long id) {
        Conversation conversation = findConversation(user, id);
        if (conversation == null) {
            return Answer.error(404, "No such conversation");
        }
        conversation.opened = true;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("subject", conversation.subject);
        body.put("messages", new ArrayList<>(conversation.messages));
        body.put("away_message", awayMessages.get(user));
        return Answer.ok(body);
    }

    Answer startConversation(Account user, Object body) {
        Map<?, ?> map = body instanceof Map ? (Map<?, ?>) body : Map.of();
        Object text = map.get("text");
        if (text == null || text.toString().trim().isEmpty()) {
            return Answer.error(400, "The message has no text");
        }
        Object senderId = map.get("sender_id");
        Conversation conversation = new Conversation(nextConversationId++, user,
                map.get("subject") == null ? null : map.get("subject").toString(),
                senderId == null ? null : (long) Store.toInt(senderId));
        conversations.add(conversation);
        addMessage(conversation, text.toString());
        return Answer.ok(new LinkedHashMap<>());
    }

    Answer reply(Account user, long id, Object body) {
        Conversation conversation = findConversation(user, id);
        if (conversation == null) {
            return Answer.error(404, "No such conversation");
        }
        Object text = body instanceof Map ? ((Map<?, ?>) body).get("text") : null;
        if (text == null || text.toString().trim().isEmpty()) {
            return Answer.error(400, "The message has no text");
        }
        addMessage(conversation, text.toString());
        return Answer.ok(new LinkedHashMap<>());
    }

    private void addMessage(Conversation conversation, String text) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("message_id", nextMessageId++);
        message.put("text", text.trim());
        message.put("sender_name", names.apply(conversation.user));
        message.put("is_from_user", true);
        message.put("date", System.currentTimeMillis());
        conversation.messages.add(message);
    }

    /** The coaches' away message shown under the user's conversations. */
    void setAwayMessage(Account user, String text) {
        awayMessages.put(user, text);
    }

    /** A coach starts a conversation with the user: one unread message from the coach. */
    void coachWrites(Account user, long senderId, String subject, String text) {
        Conversation conversation = new Conversation(nextConversationId++, user, subject, senderId);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("message_id", nextMessageId++);
        message.put("text", text);
        Object sender = sender(senderId);
        message.put("sender_name", sender == null ? null : ((Map<?, ?>) sender).get("name"));
        message.put("is_from_user", false);
        message.put("date", System.currentTimeMillis());
        conversation.messages.add(message);
        conversation.opened = false;
        conversations.add(conversation);
    }

    /** The texts of the messages the user sent in their conversations, oldest conversation first (for tests). */
    List<String> messagesOf(Account user) {
        List<String> texts = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (conversation.user == user) {
                for (Map<String, Object> message : conversation.messages) {
                    if (Boolean.TRUE.equals(message.get("is_from_user"))) {
                        texts.add(String.valueOf(message.get("text")));
                    }
                }
            }
        }
        return texts;
    }

    Answer senders() {
        return Answer.ok(new ArrayList<>(senders));
    }

    /** Coaching is available while there is a coach to write to. */
    Answer inboxStatus() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("is_coaching_unavailable", senders.isEmpty());
        body.put("can_start_conversation", !senders.isEmpty());
        return Answer.ok(body);
    }

    private Object sender(Long id) {
        for (Map<String, Object> sender : senders) {
            if (id != null && id.equals(sender.get("id"))) {
                return sender;
            }
        }
        return null;
    }

    private Conversation findConversation(Account user, long id) {
        for (Conversation conversation : conversations) {
            if (conversation.id == id && conversation.user == user) {
                return conversation;
            }
        }
        return null;
    }

    private static List<Object> list(Object value) {
        return value instanceof List ? new ArrayList<>((List<?>) value) : new ArrayList<>();
    }

    private static List<String> strings(List<Object> values) {
        List<String> strings = new ArrayList<>();
        for (Object value : values) {
            strings.add(String.valueOf(value));
        }
        return strings;
    }
}
