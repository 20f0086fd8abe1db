/*
 * Stand-in for the service's API server, which can't be had here (see README, stubs/).
 * It answers the app's commands over HTTP with the project's own CsvConverter and DTOs, keeps its
 * state in memory, reads the news and the question tree from the data files beside it, and takes
 * the dispatch centre's operator lines ("dispatch <requestId> <lat> <lon>", "complete <requestId>")
 * on standard input.
 */
package jp.co.velsalio.rsrapps.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velsalio.rsrapps.logic.LogicConstants;
import jp.co.velsalio.rsrapps.logic.LogicException;
import jp.co.velsalio.rsrapps.logic.common.RsrAppsDef;
import jp.co.velsalio.rsrapps.logic.csv.CsvConverter;
import jp.co.velsalio.rsrapps.logic.json.impl.AppNewsDto;
import jp.co.velsalio.rsrapps.logic.json.impl.DispRequestInfoDto;
import jp.co.velsalio.rsrapps.logic.json.impl.InputRequestInfoInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.InputRequestInfoOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.IssueSmartPhoneIdInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.IssueSmartPhoneIdOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.NewsListInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.NewsListOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoForTrackingOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoListInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoListOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RrmRequestInfoDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TrackingInfoInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TrackingInfoOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TroubleAnswerDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TroubleQuestDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TroubleQuestionInfoInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TroubleQuestionInfoOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.UserAnswerDto;
import jp.co.velsalio.rsrapps.logic.json.impl.UserQuestionAnswerDto;

import net.arnx.jsonic.JSON;

public class ApiServer {

    static final String STATUS_ACCEPTED = "受付済";
    static final String STATUS_GOING = "出動中";
    static final String STATUS_COMPLETED = "対応完了";
    static final String PARTNER_BASE = "ロードサービス拠点";

    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");

    /** A stored request and what the dispatch centre has done with it. */
    private static final class Request {
        InputRequestInfoInDto in;
        String requestId;
        String contactDate;
        String status = STATUS_ACCEPTED;
        final List<DispRequestInfoDto> history = new ArrayList<DispRequestInfoDto>();
        boolean going;
        double vehicleLatitude;
        double vehicleLongitude;
        String trackedDate;
    }

    private final URI uri;
    private final CsvConverter converter = new CsvConverter();
    private final TroubleQuestionInfoOutDto questions;
    private final List<AppNewsDto> news;
    private final Set<String> smartPhoneIds = ConcurrentHashMap.newKeySet();
    private final Map<String, Request> requests = new LinkedHashMap<String, Request>();
    private int requestSeq;
    private HttpServer server;

    public ApiServer(String apiUrl) throws IOException {
        uri = URI.create(apiUrl);
        questions = JSON.decode(data("questions.json"), TroubleQuestionInfoOutDto.class);
        news = JSON.decode(data("news.json"), new ArrayList<AppNewsDto>() {}.getClass().getGenericSuperclass());
    }

    private static InputStream data(String name) {
        return ApiServer.class.getResourceAsStream("/" + name);
    }

    private static String now() {
        return LocalDateTime.now().format(DATE_FORMAT);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply;
        try {
            Object out = call(form.get("command"), form.get("dto"));
            StringWriter text = new StringWriter();
            PrintWriter writer = new PrintWriter(text);
            converter.objectToString(writer, out.getClass(), out);
            writer.flush();
            reply = LogicConstants.OK + "\r\n" + text;
        } catch (LogicException e) {
            reply = e.getErrorCode();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T read(String dto, Class<T> c) throws IOException {
        if (dto == null) {
            throw new LogicException(LogicConstants.ILLEGAL_PARAMETER);
        }
        return (T) converter.stringToObject(new BufferedReader(new StringReader(dto)), c);
    }

    private Object call(String command, String dto) throws IOException {
        if ("SmartPhoneId.issueSmartPhoneId".equals(command)) {
            read(dto, IssueSmartPhoneIdInDto.class);
            IssueSmartPhoneIdOutDto out = new IssueSmartPhoneIdOutDto();
            out.setSmartPhoneId(UUID.randomUUID().toString().replace("-", ""));
            smartPhoneIds.add(out.getSmartPhoneId());
            return out;
        } else if ("News.getNewsList".equals(command)) {
            checkSmartPhoneId(read(dto, NewsListInDto.class).getSmartPhoneId());
            NewsListOutDto out = new NewsListOutDto();
            out.setAppNewsDtoList(news);
            out.setContactDate(now());
            return out;
        } else if ("TroubleQuestion.getTroubleQuestionInfo".equals(command)) {
            checkSmartPhoneId(read(dto, TroubleQuestionInfoInDto.class).getSmartPhoneId());
            return questions;
        } else if ("Request.inputRequestInfo_Tx".equals(command)) {
            return inputRequestInfo(read(dto, InputRequestInfoInDto.class));
        } else if ("Request.getRequestInfoList".equals(command)) {
            return requestInfoList(read(dto, RequestInfoListInDto.class).getSmartPhoneId());
        } else if ("Request.getRequestInfoForTracking".equals(command)) {
            RequestInfoInDto in = read(dto, RequestInfoInDto.class);
            return requestInfoForTracking(in.getSmartPhoneId(), in.getRequestId());
        } else if ("Request.getTrackingInfo".equals(command)) {
            TrackingInfoInDto in = read(dto, TrackingInfoInDto.class);
            return trackingInfo(in.getSmartPhoneId(), in.getRequestId());
        }
        throw new LogicException(LogicConstants.ILLEGAL_PARAMETER);
    }

    private void checkSmartPhoneId(String smartPhoneId) {
        if (smartPhoneId == null || !smartPhoneIds.contains(smartPhoneId)) {
            throw new LogicException(LogicConstants.INVALID_SMART_PHONE_ID);
        }
    }

    private TroubleAnswerDto findAnswer(String answerId) {
        for (TroubleQuestDto quest : questions.getRrmQuestList()) {
            for (TroubleAnswerDto answer : quest.getTroubleAnswerList()) {
                if (String.valueOf(answer.getRrmAnswerId()).equals(answerId)) {
                    return answer;
                }
            }
        }
        return null;
    }

    private synchronized InputRequestInfoOutDto inputRequestInfo(InputRequestInfoInDto in) {
        checkSmartPhoneId(in.getSmartPhoneId());
        if (in.getAnswerIdList() != null) {
            for (String answerId : in.getAnswerIdList()) {
                if (!answerId.isEmpty() && findAnswer(answerId) == null) {
                    throw new LogicException(LogicConstants.INVALID_TROUBLE_QUEST_DATA);
                }
            }
        }
        Request request = new Request();
        request.in = in;
        request.requestId = String.format("RQ%08d", ++requestSeq);
        request.contactDate = now();
        request.history.add(history(STATUS_ACCEPTED, null, null));
        requests.put(request.requestId, request);

        InputRequestInfoOutDto out = new InputRequestInfoOutDto();
        out.setRequestId(request.requestId);
        out.setTranStatusNm(request.status);
        out.setContactDate(request.contactDate);
        return out;
    }

    private static DispRequestInfoDto history(String status, String partner, String arrivalDate) {
        DispRequestInfoDto dto = new DispRequestInfoDto();
        dto.setRequestStatus(status);
        dto.setMainteInsdate(now());
        dto.setPartnerBaseNm(partner);
        dto.setArrivalDate(arrivalDate);
        return dto;
    }

    private synchronized RequestInfoListOutDto requestInfoList(String smartPhoneId) {
        checkSmartPhoneId(smartPhoneId);
        List<RrmRequestInfoDto> list = new ArrayList<RrmRequestInfoDto>();
        for (Request request : requests.values()) {
            if (request.in.getSmartPhoneId().equals(smartPhoneId)) {
                RrmRequestInfoDto dto = new RrmRequestInfoDto();
                dto.setRequestId(request.requestId);
                dto.setTranStatus(request.status);
                // 新しい依頼が先頭
                list.add(0, dto);
            }
        }
        RequestInfoListOutDto out = new RequestInfoListOutDto();
        out.setRsrInformationList(list);
        out.setContactDate(now());
        return out;
    }

    private Request find(String smartPhoneId, String requestId) {
        checkSmartPhoneId(smartPhoneId);
        Request request = requests.get(requestId);
        if (request == null || !request.in.getSmartPhoneId().equals(smartPhoneId)) {
            throw new LogicException(LogicConstants.INVALID_REQUEST_ID);
        }
        return request;
    }

    private synchronized RequestInfoForTrackingOutDto requestInfoForTracking(String smartPhoneId, String requestId) {
        Request request = find(smartPhoneId, requestId);
        InputRequestInfoInDto in = request.in;
        RequestInfoForTrackingOutDto out = new RequestInfoForTrackingOutDto();
        out.setRequestId(request.requestId);
        out.setContactDate(request.contactDate);
        out.setDispRequestInfoList(new ArrayList<DispRequestInfoDto>(request.history));
        out.setPersonNm(in.getPersonNm());
        out.setTel(in.getTel());
        out.setRelationship(in.getRelationship());
        out.setContractKnjNm(in.getContractKnjNm());
        out.setContractKnaNm(in.getContractKnaNm());
        out.setCustomerCd(in.getCustomerCd());
        out.setCarKbnNm(RsrAppsDef.CarKbn.codeOfAlias(in.getCarKbn()));
        out.setCarNm(in.getCarNm());
        out.setRegistrationSeq(in.getRegistrationSeq());
        out.setLatitude(in.getLatitude() == null ? null : String.valueOf(in.getLatitude()));
        out.setLongitude(in.getLongitude() == null ? null : String.valueOf(in.getLongitude()));

        List<UserQuestionAnswerDto> answered = new ArrayList<UserQuestionAnswerDto>();
        List<String> answerIds = in.getAnswerIdList() == null ? new ArrayList<String>() : in.getAnswerIdList();
        for (TroubleQuestDto quest : questions.getRrmQuestList()) {
            List<UserAnswerDto> answers = new ArrayList<UserAnswerDto>();
            for (TroubleAnswerDto answer : quest.getTroubleAnswerList()) {
                if (answerIds.contains(String.valueOf(answer.getRrmAnswerId()))) {
                    UserAnswerDto dto = new UserAnswerDto();
                    dto.setAnswerId(answer.getRrmAnswerId());
                    dto.setAnswer(answer.getAnswer());
                    dto.setViewNo((int) answer.getViewNo());
                    answers.add(dto);
                }
            }
            if (!answers.isEmpty()) {
                UserQuestionAnswerDto dto = new UserQuestionAnswerDto();
                dto.setRrmQuestId(quest.getRrmQuestId());
                dto.setQuest(quest.getQuestion());
                dto.setUserAnswerList(answers);
                answered.add(dto);
            }
        }
        out.setUserQuestionAnswerList(answered);
        out.setTracking(request.going);
        return out;
    }

    private synchronized TrackingInfoOutDto trackingInfo(String smartPhoneId, String requestId) {
        Request request = find(smartPhoneId, requestId);
        if (STATUS_COMPLETED.equals(request.status)) {
            throw new LogicException(LogicConstants.COMPLETED_REQUEST_ID);
        }
        TrackingInfoOutDto out = new TrackingInfoOutDto();
        out.setRequestId(request.requestId);
        out.setContactDate(now());
        out.setGoing(request.going);
        out.setTrackedDate(request.trackedDate);
        out.setLatitude(request.vehicleLatitude);
        out.setLongitude(request.vehicleLongitude);
        return out;
    }

    /** A request the dispatch centre can still act on. */
    private Request open(String requestId) {
        Request request = requests.get(requestId);
        if (request == null || STATUS_COMPLETED.equals(request.status)) {
            throw new IllegalArgumentException("no open request " + requestId);
        }
        return request;
    }

    /** The dispatch centre sends a vehicle, or reports where it now is. */
    public synchronized void dispatch(String requestId, double latitude, double longitude) {
        Request request = open(requestId);
        if (!request.going) {
            request.going = true;
            request.status = STATUS_GOING;
            request.history.add(history(STATUS_GOING, PARTNER_BASE, null));
        }
        request.vehicleLatitude = latitude;
        request.vehicleLongitude = longitude;
        request.trackedDate = now();
    }

    /** The dispatch centre closes a request. */
    public synchronized void complete(String requestId) {
        Request request = open(requestId);
        request.going = false;
        request.status = STATUS_COMPLETED;
        request.history.add(history(STATUS_COMPLETED, PARTNER_BASE, now()));
    }

    /** The api_path the app is built with. */
    static String apiPath() throws IOException {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"api_path\">(.*?)</string>").matcher(strings);
        if (!m.find()) {
            throw new IOException("api_path not found");
        }
        return m.group(1);
    }

    public static void main(String[] args) throws IOException {
        String apiUrl = args.length > 0 ? args[0] : apiPath();
        ApiServer server = new ApiServer(apiUrl);
        server.start();
        System.out.println("API server stand-in on " + apiUrl);
        System.out.println("operator: dispatch <requestId> <lat> <lon> | complete <requestId>");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            try {
                if (words.length == 4 && "dispatch".equals(words[0])) {
                    server.dispatch(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                } else if (words.length == 2 && "complete".equals(words[0])) {
                    server.complete(words[1]);
                } else if (!line.trim().isEmpty()) {
                    System.out.println("unknown: " + line);
                    continue;
                } else {
                    continue;
                }
                System.out.println("ok " + line.trim());
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
