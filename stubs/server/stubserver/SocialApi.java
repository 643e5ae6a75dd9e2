/*
 * Stand-in for the doctors' backend server (no registry serves it): the information screens —
 * the items of one information section, the clinical guides with their PDF files, and the
 * medical tools in their folders.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

class SocialApi {

    static void register() throws IOException {
        StubServer.on("doctor/info/small_list", StubServer.AES, SocialApi::informationItems);
        StubServer.on("doctor/clinical/guide/list", StubServer.AES, SocialApi::guides);
        StubServer.on("doctor/medical/tool/article/list", StubServer.AES, SocialApi::tools);
        for (JsonElement e : StubServer.db.getAsJsonArray("clinicalGuides")) {
            JsonObject guide = e.getAsJsonObject();
            File pdf = new File(StubServer.fileRoot(), guidePath(guide));
            pdf.getParentFile().mkdirs();
            Files.write(pdf.toPath(), pdf("Clinical guide " + guide.get("clinicalGuideUid").getAsString()));
        }
    }

    /**
     * infoType, startNo, rowCount: the items of that section, newest (highest uid) first, each
     * with its picture and page made absolute; structureType is the section's type.
     */
    static Reply informationItems(Call call) {
        int infoType = call.num("infoType", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StubServer.db.getAsJsonArray("informationItems")) {
            if (e.getAsJsonObject().get("infoType").getAsInt() == infoType) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort((a, b) -> b.get("uid").getAsInt() - a.get("uid").getAsInt());
        return page(call, found, 10, item -> {
            JsonObject row = new JsonObject();
            row.add("uid", item.get("uid"));
            row.addProperty("imgUrl", StubServer.BASE_URL + item.get("image").getAsString());
            row.add("title", item.get("title"));
            row.add("infoAbstract", item.get("infoAbstract"));
            row.addProperty("linkUrl", StubServer.BASE_URL + "social/info.html?uid=" + item.get("uid").getAsString());
            row.addProperty("structureType", infoType);
            return row;
        });
    }

    /** startNo, rowCount: the clinical guides in stored order, each with its PDF's URL. */
    static Reply guides(Call call) {
        List<JsonObject> all = new ArrayList<>();
        StubServer.db.getAsJsonArray("clinicalGuides").forEach(e -> all.add(e.getAsJsonObject()));
        return page(call, all, 20, guide -> {
            JsonObject row = guide.deepCopy();
            row.addProperty("fileUrl", StubServer.BASE_URL + guidePath(guide));
            return row;
        });
    }

    /**
     * startNo, rowCount, articleUid: the folders and articles inside that folder, or at the top
     * when articleUid is absent; an article's downloadUrl is its page.
     */
    static Reply tools(Call call) {
        int parent = call.num("articleUid", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StubServer.db.getAsJsonArray("medicalTools")) {
            if (e.getAsJsonObject().get("parentUid").getAsInt() == parent) {
                found.add(e.getAsJsonObject());
            }
        }
        return page(call, found, 20, tool -> {
            JsonObject row = new JsonObject();
            row.add("medicalToolArticleUid", tool.get("medicalToolArticleUid"));
            row.add("title", tool.get("title"));
            row.add("isFolder", tool.get("isFolder"));
            if (tool.get("isFolder").getAsInt() != 1) {
                row.addProperty("downloadUrl",
                        StubServer.BASE_URL + "social/tool.html?uid=" + tool.get("medicalToolArticleUid").getAsString());
            }
            return row;
        });
    }

    /** The rows startNo .. startNo+rowCount of the list, shaped by row, with the page block. */
    private static Reply page(Call call, List<JsonObject> list, int rowCount,
            Function<JsonObject, JsonObject> row) {
        int start = Math.max(0, call.num("startNo", 0));
        int end = Math.min(list.size(), start + call.num("rowCount", rowCount));
        JsonArray rows = new JsonArray();
        for (int i = start; i < end; i++) {
            rows.add(row.apply(list.get(i)));
        }
        return Reply.ok(rows).page(list.size(), Math.max(0, list.size() - end));
    }

    private static String guidePath(JsonObject guide) {
        return "social/guides/" + guide.get("clinicalGuideUid").getAsString() + ".pdf";
    }

    /** A one-page PDF showing the text (ASCII), with its cross-reference table. */
    static byte[] pdf(String text) {
        String[] objects = {
            "<</Type/Catalog/Pages 2 0 R>>",
            "<</Type/Pages/Kids[3 0 R]/Count 1>>",
            "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
            null,
            "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        String content = "BT /F1 24 Tf 72 760 Td (" + text + ") Tj ET";
        objects[3] = "<</Length " + content.length() + ">>\nstream\n" + content + "\nendstream";
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xrefAt = out.length();
        out.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(xrefAt).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
