package collegeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the college's PHP server, which can't be had here. It answers the app's
 * requests for http://server.example/collegeatt/FOLDER/FILE.php from college-data.txt, keeps what
 * the app uploads in memory and prints each record it stores. The app reaches it through the JVM
 * setting -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Run: java stubs/server/collegeserver/CollegeServer.java PORT [DATA FILE]
 */
public class CollegeServer {

    /** One college folder: its data, and what the app has sent it. */
    public static class College {
        final Map<String, List<String[]>> records = new LinkedHashMap<>();
        public final Map<String, Map<String, String>> staffAttendance = new LinkedHashMap<>();
        public final Map<String, Map<String, String>> masters = new LinkedHashMap<>();
        /** master id, then admission id, to the leave type */
        public final Map<String, Map<String, String>> marks = new LinkedHashMap<>();

        List<String[]> all(String kind) {
            return records.getOrDefault(kind, new ArrayList<>());
        }
    }

    private final Map<String, College> colleges = new LinkedHashMap<>();
    private HttpServer server;

    public CollegeServer(Path data) throws IOException {
        College college = null;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            if (fields[0].equals("folder")) {
                college = new College();
                colleges.put(fields[1], college);
            } else {
                college.records.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(fields);
            }
        }
    }

    public College college(String folder) {
        return colleges.get(folder);
    }

    /** Starts serving on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        // A proxied request carries the whole URL; its path is /collegeatt/FOLDER/FILE.php.
        String[] path = exchange.getRequestURI().getPath().split("/");
        College college = path.length == 4 && path[1].equals("collegeatt") ? colleges.get(path[2]) : null;
        String reply = college == null ? null : answer(college, path[3], parameters(exchange));
        byte[] body = (reply == null ? "Not Found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        Map<String, String> parameters = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        try (InputStream in = exchange.getRequestBody()) {
            String form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    parameters.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
        }
        return parameters;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private String answer(College college, String file, Map<String, String> in) {
        switch (file) {
            case "MonthYear.php":
                return json(college.all("monthyear"), "_MonthYearId", "_Description");
            case "StudentsDetails.php":
                return json(college.all("student"), "_AdmissionId", "_classNo", "_Sname", "_CYearId", "_courseId");
            case "DownloadCourseList.php":
                return courses(college, in.getOrDefault("staffid", "-1"));
            case "period.php":
                return json(college.all("period"), "_PeriodID", "_Period");
            case "StaffList.php":
                return json(college.all("staff"), "Staffid", "Name", "CourseSubjectId");
            case "getnewid.php":
                return "[{\"AttendanceID\":\"" + nextId(college.masters) + "\",\"StaffAttendanceId\":\""
                        + nextId(college.staffAttendance) + "\"}]";
            case "StaffAttendanceMaster.php":
                return "success," + store(college.staffAttendance, "staff attendance", in.get("StaffAttendanceId"), in);
            case "TakeAettendanceMaster.php":
                return "Sucess," + store(college.masters, "attendance master", in.get("AttendanceID"), in);
            case "TakeAettendance.php":
                String master = in.get("AttendanceID");
                if (!college.masters.containsKey(master)) {
                    return "Failed";
                }
                college.marks.computeIfAbsent(master, k -> new LinkedHashMap<>())
                        .put(in.get("AdmissionId"), in.get("LeaveType"));
                System.out.println("stored mark " + in);
                return "Sucess";
            default:
                return null;
        }
    }

    /** Every course-year for staff id -1, else the course-years and subjects of that teacher. */
    private static String courses(College college, String staffid) {
        if (staffid.equals("-1")) {
            return json(college.all("course"), "_courseYearId", "_courseId", "_CourseName");
        }
        List<String[]> rows = new ArrayList<>();
        for (String[] staff : college.all("staff")) {
            if (!staff[1].equals(staffid)) {
                continue;
            }
            for (String[] subject : college.all("subject")) {
                for (String[] course : college.all("course")) {
                    if (subject[1].equals(staff[3]) && course[1].equals(subject[2])) {
                        rows.add(new String[]{"", course[1], course[2], course[3], subject[3], subject[1]});
                    }
                }
            }
        }
        return json(rows, "_courseYearId", "_courseId", "_CourseName", "_tabsubject", "_CourseSubjectId");
    }

    /** Stores the record under its id, or under the next free id when it is empty or "null". */
    private static String store(Map<String, Map<String, String>> table, String what, String id, Map<String, String> in) {
        if (id == null || id.isEmpty() || id.equals("null")) {
            id = nextId(table);
        }
        table.put(id, in);
        System.out.println("stored " + what + " " + id + " " + in);
        return id;
    }

    private static String nextId(Map<String, Map<String, String>> table) {
        long max = 0;
        for (String id : table.keySet()) {
            try {
                max = Math.max(max, Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                // an id the app made up stays as it is and takes no part in the count
            }
        }
        return String.valueOf(max + 1);
    }

    /** The records' fields after the kind, under the given names. */
    private static String json(List<String[]> rows, String... names) {
        StringBuilder out = new StringBuilder("[");
        for (String[] row : rows) {
            out.append(out.length() > 1 ? ",{" : "{");
            for (int i = 0; i < names.length; i++) {
                out.append(i > 0 ? "," : "").append('"').append(names[i]).append("\":\"")
                        .append(row[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            out.append('}');
        }
        return out.append(']').toString();
    }

    public static void main(String[] args) throws IOException {
        CollegeServer server = new CollegeServer(Paths.get(args.length > 1 ? args[1] : "stubs/server/college-data.txt"));
        int port = server.start(Integer.parseInt(args[0]));
        System.out.println("college server on 127.0.0.1:" + port + ", folders " + server.colleges.keySet());
    }
}
