/*
 * Converts between a post's content fragments and a BlockTextModel of segments. parseContent maps
 * each fragment type to a segment class, and addAtPrefix puts a forwarded post's author mention in
 * front. extractFrags walks a model back into fragments, merging neighbouring plain text.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostContentFrag;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PostContents {

    public static BlockTextModel addAtPrefix(BlockTextModel model, Post post) {
        // Each insert goes to index 0, in reverse order, so the model starts with "//", then the
        // mention, then ":". An author named Ann gives "//@Ann:" before the existing content.
        // Nothing is added when the post, its user info or the display name is missing.
        if (post != null) {
            if (post.getUserInfo() != null && !TextUtils.isEmpty(post.getUserInfo().getDisplayName())) {
                PostContentFrag colonFrag = new PostContentFrag();
                colonFrag.setDisplay(":");
                colonFrag.setType(1);
                model.insert(0, new TextContent(colonFrag));
                final PostContentFrag atContent = new PostContentFrag();
                atContent.setDisplay("@" + post.getUserInfo().getDisplayName());
                atContent.setType(2);
                // The mention keeps the post id and user id, so clicking it opens that user's home
                // page.
                atContent.setPostId(post.getId());
                atContent.setUserId(post.getUserInfo().getUserId());
                model.insert(0, new MentionContent(atContent));
                PostContentFrag whiteSpace = new PostContentFrag();
                whiteSpace.setDisplay("//");
                whiteSpace.setType(1);
                model.insert(0, new TextContent(whiteSpace));
            }
        }
        return model;
    }

    public static BlockTextModel parseContent(Post post) {
        List<PostContentFrag> contentFrags = contentFrags(post);
        BlockTextModel model = new BlockTextModel();
        for (PostContentFrag frag : contentFrags) {
            // Types 2 and 4 both become mentions, 3 becomes a topic and 5 a link. Type 1 and any
            // unknown type fall back to plain text.
            switch (frag.getType()) {
                case 1:
                    model.append(new TextContent(frag));
                    break;
                case 2:
                case 4:
                    model.append(new MentionContent(frag));
                    break;
                case 3:
                    model.append(new TopicContent(frag));
                    break;
                case 5:
                    model.append(new LinkContent(frag));
                    break;
                default:
                    model.append(new TextContent(frag));
                    break;
            }
        }
        return model;
    }

    private static List<PostContentFrag> contentFrags(Post post) {
        // A post with no fragments is treated as one plain text fragment holding its content.
        if (!CollectionUtils2.isEmpty(post.getContentFrags())) {
            return post.getContentFrags();
        }

        PostContentFrag frag = new PostContentFrag();
        frag.setDisplay(post.getContent());
        frag.setType(1);
        return Collections.singletonList(frag);
    }

    public static List<PostContentFrag> extractFrags(BlockTextModel model) {
        if (model == null || CollectionUtils2.isEmpty(model.getTitle())) {
            // Returns a new, modifiable empty list when the model is null or has no segments.
            return new LinkedList<>();
        }
        List<TabSpec> tabSpecs = model.getTitle();
        return flattenFrags(tabSpecs);
    }

    static List<PostContentFrag> flattenFrags(List<TabSpec> tabSpecs) {
        List<PostContentFrag> content = new LinkedList<>();
        PostContentFrag tail = null;
        for (TabSpec spec : tabSpecs) {
            // Topic and mention segments contribute their stored fragment object unchanged.
            // Segment classes outside these checks, such as links, produce nothing.
            if (spec instanceof TopicContent) {
                tail = ((TopicContent) spec).getContent();
                content.add(tail);
            } else if (spec instanceof MentionContent) {
                tail = ((MentionContent) spec).getContent();
                content.add(tail);
            } else if (spec instanceof TextContent || spec instanceof CharSegment) {
                // Empty text is skipped, so it does not break a run of plain text.
                if (spec.getCount() <= 0) {
                    continue;
                }
                // Text that follows a plain fragment is appended to it. For example, text "a",
                // char "b", mention "@x", text "c" yields "ab", "@x", "c".
                if (tail != null && tail.getType() == 1) {
                    // merge adjacent plain text frags
                    tail.setDisplay(tail.getDisplay() + spec.getTitle());
                    continue;
                }

                tail = new PostContentFrag();
                tail.setType(1);
                tail.setDisplay(String.valueOf(spec.getTitle()));
                content.add(tail);
            }
        }
        return content;
    }
}
