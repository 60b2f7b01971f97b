// The server replacement: a small local HTTP server for exactly the calls the app makes, answering as the
// app's own server does (XML <data> replies, lists of <Recharge>), with its own state seeded from
// stubs/server/data.xml. It listens on the port of the base URL in stubs/resources/firestore.properties.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

public class RechargeServer {
    private static RechargeServer running;

    private final HttpServer http;
    private final String root;
    private final Random random = new Random();
    public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    final Map<String, String> settings = new LinkedHashMap<>();
    final List<String> sliders = new ArrayList<>();
    final List<Map<String, String>> tollfree = new ArrayList<>();
    final List<Map<String, String>> operators = new ArrayList<>();
    final List<Map<String, String>> bills = new ArrayList<>();
    public final List<Map<String, String>> parameters = new ArrayList<>();
    final Map<String, Map<String, String>> aadhaar = new LinkedHashMap<>();
    final List<String> paymentModes = new ArrayList<>();
    /** Bank names, and the company's bank accounts that fund requests are paid into. */
    public final List<Map<String, String>> banks = new ArrayList<>();
    public final List<Map<String, String>> accounts = new ArrayList<>();
    /** Money-transfer senders, their beneficiaries, and the bank accounts that name checks find. */
    public final Map<String, Map<String, String>> senders = new LinkedHashMap<>();
    public final List<Map<String, String>> beneficiaries = new ArrayList<>();
    final List<Map<String, String>> holders = new ArrayList<>();
    public final List<Map<String, String>> ifscs = new ArrayList<>();
    final List<Map<String, String>> slabs = new ArrayList<>();
    /** Beneficiaries and deletions waiting for the sender's OTP, by their request id. */
    final Map<String, Map<String, String>> pending = new LinkedHashMap<>();
    /** The last beneficiary id handed out; it only goes up, so a deleted id is never reused. */
    private int beneficiaryIds;
    final List<Map<String, String>> circles = new ArrayList<>();
    final List<Map<String, String>> plans = new ArrayList<>();
    /** Gateway payments by request id, as the UPI page leaves them. */
    public final Map<String, Map<String, String>> gateway = new LinkedHashMap<>();
    /** Fund requests, each from a user to the user's parent. */
    public final List<Map<String, String>> requests = new ArrayList<>();
    final Map<String, byte[]> kycImages = new LinkedHashMap<>();
    /** Every payment made, newest last, as search finds them. */
    public final List<Map<String, String>> transactions = new ArrayList<>();
    /** Messages the server sent to each mobile, as an SMS gateway would. */
    public final Map<String, String> sms = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        RechargeServer server = start();
        System.out.println("Server replacement listening at " + server.root + "mobile4/");
    }

    /** Starts the server once in this process, or gives back the running one with its state reset. */
    public static synchronized RechargeServer start() throws Exception {
        if (running == null) running = new RechargeServer(baseUrl());
        running.reset();
        return running;
    }

    static URI baseUrl() throws Exception {
        Properties documents = new Properties();
        try (InputStream in = RechargeServer.class.getClassLoader().getResourceAsStream("firestore.properties")) {
            documents.load(in);
        }
        return URI.create(documents.getProperty("Users/Url.rechargebadshahcomUrl"));
    }

    private RechargeServer(URI base) throws Exception {
        root = base.resolve("/").toString();
        http = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
    }

    public String root() {
        return root;
    }

    public synchronized void reset() throws Exception {
        users.clear();
        settings.clear();
        sliders.clear();
        tollfree.clear();
        operators.clear();
        bills.clear();
        parameters.clear();
        transactions.clear();
        aadhaar.clear();
        paymentModes.clear();
        banks.clear();
        accounts.clear();
        requests.clear();
        senders.clear();
        beneficiaries.clear();
        holders.clear();
        ifscs.clear();
        slabs.clear();
        pending.clear();
        beneficiaryIds = 100;
        circles.clear();
        plans.clear();
        gateway.clear();
        kycImages.clear();
        sms.clear();
        Document seed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(System.getProperty("server.data", "stubs/server/data.xml")));
        for (Element user : elements(seed.getDocumentElement(), "user")) users.put(user.getAttribute("mobile"), attributes(user));
        for (Element setting : elements((Element) seed.getElementsByTagName("settings").item(0), null)) {
            settings.put(setting.getTagName(), setting.getTextContent());
        }
        for (Element slider : elements(seed.getDocumentElement(), "slider")) sliders.add(root + slider.getTextContent());
        for (Element number : elements(seed.getDocumentElement(), "tollfree")) tollfree.add(attributes(number));
        for (Element operator : elements(seed.getDocumentElement(), "operator")) operators.add(attributes(operator));
        for (Element bill : elements(seed.getDocumentElement(), "bill")) bills.add(attributes(bill));
        for (Element parameter : elements(seed.getDocumentElement(), "parameter")) parameters.add(attributes(parameter));
        for (Element transaction : elements(seed.getDocumentElement(), "transaction")) transactions.add(attributes(transaction));
        for (Element card : elements(seed.getDocumentElement(), "aadhaar")) aadhaar.put(card.getAttribute("number"), attributes(card));
        for (Element mode : elements(seed.getDocumentElement(), "paymentmode")) paymentModes.add(mode.getTextContent());
        for (Element bank : elements(seed.getDocumentElement(), "bank")) banks.add(attributes(bank));
        for (Element account : elements(seed.getDocumentElement(), "account")) accounts.add(attributes(account));
        for (Element request : elements(seed.getDocumentElement(), "request")) requests.add(attributes(request));
        for (Element sender : elements(seed.getDocumentElement(), "sender")) senders.put(sender.getAttribute("id"), attributes(sender));
        for (Element bene : elements(seed.getDocumentElement(), "beneficiary")) beneficiaries.add(attributes(bene));
        for (Element holder : elements(seed.getDocumentElement(), "holder")) holders.add(attributes(holder));
        for (Element ifsc : elements(seed.getDocumentElement(), "ifsc")) ifscs.add(attributes(ifsc));
        for (Element slab : elements(seed.getDocumentElement(), "slab")) slabs.add(attributes(slab));
        for (Element circle : elements(seed.getDocumentElement(), "circle")) circles.add(attributes(circle));
        for (Element plan : elements(seed.getDocumentElement(), "plan")) plans.add(attributes(plan));
        for (Element payment : elements(seed.getDocumentElement(), "gatewaytrn")) gateway.put(payment.getAttribute("id"), attributes(payment));
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                query.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/kycimages/") && kycImages.containsKey(path)) {
                reply(exchange, "image/jpeg", kycImages.get(path));
                return;
            }
            if (path.startsWith("/androidimages/")) {
                reply(exchange, "image/png", Files.readAllBytes(new File("stubs/server/image.png").toPath()));
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            String body;
            synchronized (this) {
                body = answer(name, query);
            }
            if (body == null) {
                reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, name.endsWith(".html") || name.equals("getwebview.aspx") ? "text/html" : "text/xml",
                        body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            try {
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // the app has gone
            }
        }
    }

    /** The reply to one call, or null for a page the server does not have. */
    String answer(String name, Map<String, String> q) {
        switch (name) {
            case "termscondition.html":
                return "<html><body><h3>Terms and Conditions</h3><p>Recharges are final once the operator confirms them.</p></body></html>";
            case "exampleshop.html":
                return "<html><body><h3>Privacy Policy</h3><p>Your mobile number is used only to deliver your recharges.</p></body></html>";
            case "getwebview.aspx":
                return "<html><body><h3>Festive offer</h3><p>Cashback on every bill payment this week.</p></body></html>";
            case "login.aspx":
                return login(q);
            case "register.aspx":
                return register(q);
            case "getcustname.aspx":
                return customerName(q);
            case "getollfree.aspx":
                return tollfree(q);
            case "getoperator.aspx":
                return operators(q);
            case "billinfo.aspx":
                return billinfo(q);
            case "MobRecharge.aspx":
                return pay(q);
            case "billparameters.aspx":
                return billparameters(q);
            case "getcity.aspx":
                return city();
            case "getkyc.aspx":
                return kyc(q);
            case "addkyc.aspx":
                return addKyc(q);
            case "getaadhaarverification.aspx":
                return aadhaarVerification(q);
            case "getsearchno.aspx":
                return search(q);
            case "getpaymentmode.aspx":
                return list(caller(q) == null ? List.of() : paymentModes.stream().map(mode -> Map.of("User", mode)).collect(java.util.stream.Collectors.toList()));
            case "getbanks.aspx":
                return caller(q) == null ? list(List.of()) : accounts();
            case "banklist.aspx":
                return list(caller(q) == null ? List.of() : banks);
            case "updatepayment.aspx":
                return addRequest(q);
            case "paymentreqlist.aspx":
                return requests(q, false);
            case "userpaymentreqlist.aspx":
                return requests(q, true);
            case "updatepayrequest.aspx":
                return decide(q);
            case "updatebank.aspx":
                return update(q, banks, "Id", Map.of("Bank", "BankName"), "Bank name updated");
            case "deletebank.aspx":
                return delete(q, banks, "Id", "Bank deleted");
            case "updatebankdetails.aspx":
                return updateAccount(q);
            case "deletebankdetails.aspx":
                return delete(q, accounts, "id", "Bank details deleted");
            case "sendpwd.aspx":
                return sendPassword(q);
            case "getifsc.aspx":
                return caller(q) == null ? list(List.of()) : list(ifscs);
            case "beneverify.aspx":
                return verifyName(q);
            case "addbene.aspx":
                return addBeneficiary(q);
            case "getsender2.aspx":
                return confirmBeneficiary(q);
            case "deletebene.aspx":
                return deleteBeneficiary(q);
            case "deletebeneotp.aspx":
                return confirmDelete(q);
            case "dmr.aspx":
                return transfer(q);
            case "getstatelist.aspx":
                return list(circles);
            case "getplan.aspx":
                return plans(q);
            case "updategatewaytrn.aspx":
                return gatewayStatus(q);
            case "upipay.html":
                return "<html><body><h3>Pay by UPI</h3><a href='upi://pay?pa=recharge@upi&am="
                        + gateway.getOrDefault(q.getOrDefault("tId", ""), Map.of()).getOrDefault("amount", "")
                        + "'>Pay with a UPI app</a></body></html>";
            case "getdmtslabdetails.aspx":
                return caller(q) == null ? list(List.of()) : slabs();
            default:
                return null;
        }
    }

    private String login(Map<String, String> q) {
        Map<String, String> user = users.get(q.getOrDefault("UserName", ""));
        if (user == null || !user.get("password").equals(q.get("Password"))) {
            return data("Failure", "Invalid Username or Password");
        }
        if ("true".equals(q.get("update"))) {
            if ("on".equals(user.get("otp"))) return data("Failure", "OTP verification required");
            user.put("token", q.getOrDefault("token", ""));
        }
        StringBuilder xml = new StringBuilder("<data>").append(tag("status", "Success")).append(tag("message", "Login Successful"));
        xml.append(tag("balance", user.get("balance"))).append(tag("balance2", user.get("balance2")))
                .append(tag("usertype", user.get("usertype"))).append(tag("email", user.get("email")))
                .append(tag("name", user.get("name"))).append(tag("mobile", user.get("mobile")))
                .append(tag("PINStatus", user.get("PINStatus"))).append(tag("KycStatus", user.get("KycStatus")))
                .append(tag("wallettype", user.get("wallettype")));
        for (Map.Entry<String, String> setting : settings.entrySet()) xml.append(tag(setting.getKey(), setting.getValue()));
        for (String slider : sliders) xml.append("<slider>").append(tag("sliderimage", slider)).append("</slider>");
        return xml.append("</data>").toString();
    }

    private String register(Map<String, String> q) {
        String mobile = q.getOrDefault("Mobile", "");
        if (!mobile.matches("\\d{10}")) return data("Failure", "Invalid Mobile Number");
        if (users.containsKey(mobile)) return data("Failure", "Mobile Number already registered");
        String refer = q.getOrDefault("refer", "");
        if (!refer.isEmpty() && !users.containsKey(refer)) return data("Failure", "Invalid Sponsor Mobile Number");
        Map<String, String> user = new LinkedHashMap<>();
        user.put("mobile", mobile);
        user.put("password", String.valueOf(100000 + random.nextInt(900000)));
        user.put("pin", String.valueOf(1000 + random.nextInt(9000)));
        user.put("name", q.getOrDefault("Name", ""));
        user.put("email", q.getOrDefault("Email", ""));
        user.put("usertype", "Retailer");
        user.put("balance", "0.00");
        user.put("balance2", "0.00");
        user.put("KycStatus", "no");
        user.put("PINStatus", "off");
        user.put("wallettype", "0");
        user.put("refer", refer);
        users.put(mobile, user);
        sms.put(mobile, "Your password is " + user.get("password") + " and your PIN is " + user.get("pin"));
        return data("Success", "Registration successful. Your password has been sent to your mobile.");
    }

    private String customerName(Map<String, String> q) {
        Map<String, String> user = users.get(q.getOrDefault("UserName", ""));
        if (user == null) return data("Failure", "Sponsor not found");
        return "<data>" + tag("status", "Success") + tag("message", "Sponsor found") + tag("name", user.get("name")) + "</data>";
    }

    private String tollfree(Map<String, String> q) {
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        int id = 0;
        for (Map<String, String> number : tollfree) {
            id++;
            if (!number.get("type").equalsIgnoreCase(q.getOrDefault("type", ""))) continue;
            xml.append("<Recharge>").append(tag("Id", String.valueOf(id))).append(tag("Name", number.get("name")))
                    .append(tag("Number", number.get("number")))
                    .append(tag("Logo", root + "androidimages/" + number.get("name").replace(' ', '_') + ".png"))
                    .append("</Recharge>");
        }
        return xml.append("</NewDataSet>").toString();
    }

    /** The signed-in caller, or null when UserName and Password do not match a user. */
    private Map<String, String> caller(Map<String, String> q) {
        Map<String, String> user = users.get(q.getOrDefault("UserName", ""));
        return user != null && user.get("password").equals(q.get("Password")) ? user : null;
    }

    private String operators(Map<String, String> q) {
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        int id = 0;
        for (Map<String, String> operator : operators) {
            id++;
            if (!operator.get("type").equalsIgnoreCase(q.getOrDefault("type", ""))) continue;
            xml.append("<Recharge>").append(tag("Id", String.valueOf(id))).append(tag("Name", operator.get("name")))
                    .append(tag("Code", operator.get("code")))
                    .append(tag("Logo", root + "androidimages/" + operator.get("code") + ".png")).append("</Recharge>");
        }
        return xml.append("</NewDataSet>").toString();
    }

    private Map<String, String> bill(String operator, String number) {
        for (Map<String, String> bill : bills) {
            if (bill.get("operator").equalsIgnoreCase(operator) && bill.get("number").equalsIgnoreCase(number.trim())) return bill;
        }
        return null;
    }

    private String billinfo(Map<String, String> q) {
        Map<String, String> bill = caller(q) == null ? null : bill(q.getOrDefault("operatorcode", ""), q.getOrDefault("number", ""));
        if (bill == null || "yes".equals(bill.get("paid"))) {
            String message = caller(q) == null ? "Invalid Username or Password"
                    : bill == null ? "Invalid Consumer Number" : "No bill due for this number";
            return "<data>" + tag("status", "Failure") + tag("message", message) + tag("desc", message)
                    + tag("autoamount", "") + tag("amount", "") + "</data>";
        }
        String labels = "{\"data\":[{\"label\":\"Customer Name\",\"value\":\"" + bill.get("name") + "\"},"
                + "{\"label\":\"Bill Number\",\"value\":\"" + bill.get("number") + "\"},"
                + "{\"label\":\"Due Date\",\"value\":\"" + bill.get("duedate") + "\"},"
                + "{\"label\":\"Bill Amount\",\"value\":\"" + bill.get("amount") + "\"}]}";
        return "<data>" + tag("status", "Success") + tag("message", labels) + tag("autoamount", bill.get("autoamount"))
                + tag("amount", bill.get("amount")) + "</data>";
    }

    private String pay(Map<String, String> q) {
        Map<String, String> user = caller(q);
        if (user == null) return payment("Failure", "Invalid Username or Password", "");
        if ("on".equals(user.get("PINStatus")) && !user.get("pin").equals(q.getOrDefault("PIN", ""))) {
            return payment("Failure", "Invalid PIN", user.get("balance"));
        }
        double amount;
        try {
            amount = Double.parseDouble(q.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            return payment("Failure", "Invalid Amount", user.get("balance"));
        }
        double balance = Double.parseDouble(user.get("balance"));
        if (amount <= 0) return payment("Failure", "Invalid Amount", user.get("balance"));
        if (amount > balance) return payment("Failure", "Insufficient Balance", user.get("balance"));
        String number = q.getOrDefault("number", "");
        Map<String, String> bill = bill(q.getOrDefault("operatorcode", ""), number);
        if (bill != null) bill.put("paid", "yes");
        user.put("balance", String.format("%.2f", balance - amount));
        Map<String, String> transaction = new LinkedHashMap<>();
        transaction.put("id", String.valueOf(transactions.size() + 1001));
        transaction.put("user", user.get("mobile"));
        transaction.put("operator", q.getOrDefault("operatorcode", ""));
        transaction.put("number", number);
        transaction.put("amount", String.format("%.2f", amount));
        transaction.put("balance", user.get("balance"));
        transaction.put("service", q.getOrDefault("rechargeType", "Recharge"));
        transaction.put("status", "Success");
        transaction.put("operatorid", "OP" + (transactions.size() + 1001));
        transaction.put("date", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(new java.util.Date()));
        transactions.add(transaction);
        return payment("Success", "Payment of Rs " + transaction.get("amount") + " for " + number + " successful. Txn Id: "
                + transaction.get("id"), user.get("balance"));
    }

    private String kyc(Map<String, String> q) {
        Map<String, String> user = caller(q);
        if (user == null) return data("Failure", "Invalid Username or Password");
        String status = user.getOrDefault("kyc", "");
        if (status.isEmpty()) return data("Failure", "KYC not submitted");
        String image = root + "androidimages/nopreview.png";
        StringBuilder xml = new StringBuilder("<data>").append(tag("status", "Success")).append(tag("message", "KYC details"))
                .append(tag("KycStatus", status))
                .append(tag("Reason", user.getOrDefault("kycreason", "")))
                .append(tag("AadhaarNo", user.getOrDefault("aadhaarno", ""))).append(tag("PanNo", user.getOrDefault("panno", "")));
        for (String kind : new String[]{"PancardImage", "AadhaarImage1", "AadhaarImage2", "ProfilePhoto"}) {
            String stored = "/kycimages/" + user.get("mobile") + "-" + kind + ".jpg";
            xml.append(tag(kind, kycImages.containsKey(stored) ? root + stored.substring(1) : image));
        }
        Map<String, String> card = "true".equals(user.get("kstatus")) ? aadhaar.get(user.get("aadhaarno")) : null;
        for (String field : new String[]{"Name", "Dob", "Gender", "Address", "Country"}) {
            xml.append(tag(field, card == null ? "" : card.get(field.toLowerCase())));
        }
        return xml.append(tag("kstatus", card == null ? "false" : "true")).append("</data>").toString();
    }

    private String addKyc(Map<String, String> q) {
        Map<String, String> user = caller(q);
        if (user == null) return data("Failure", "Invalid Username or Password");
        if (!q.getOrDefault("AadhaarNo", "").matches("\\d{12}")) return data("Failure", "Invalid Aadhaar Number");
        if (q.getOrDefault("PanNo", "").length() != 10) return data("Failure", "Invalid PAN Number");
        String[][] images = {{"PanImage", "PancardImage"}, {"AadhaarFImage", "AadhaarImage1"}, {"AadhaarBImage", "AadhaarImage2"},
                {"ProfileImage", "ProfilePhoto"}};
        for (String[] image : images) {
            try {
                kycImages.put("/kycimages/" + user.get("mobile") + "-" + image[1] + ".jpg",
                        java.util.Base64.getMimeDecoder().decode(q.getOrDefault(image[0], "")));
            } catch (IllegalArgumentException e) {
                return data("Failure", "Invalid image");
            }
        }
        user.put("aadhaarno", q.get("AadhaarNo"));
        user.put("panno", q.get("PanNo"));
        user.put("kyc", "Pending");
        user.put("kycreason", "");
        return data("Success", "KYC submitted successfully");
    }

    private String aadhaarVerification(Map<String, String> q) {
        Map<String, String> user = caller(q);
        if (user == null) return data("Failure", "Invalid Username or Password");
        Map<String, String> card = aadhaar.get(q.getOrDefault("AadhaarNo", ""));
        if (card == null) return data("Failure", "Invalid Aadhaar Number");
        if (q.getOrDefault("OTP", "").isEmpty()) {
            card.put("otp", String.valueOf(100000 + random.nextInt(900000)));
            card.put("reqid", "REQ" + (100000 + random.nextInt(900000)));
            sms.put(card.get("mobile"), "Your Aadhaar OTP is " + card.get("otp"));
            return "<data>" + tag("status", "Success") + tag("message", "OTP sent to the mobile linked with Aadhaar")
                    + tag("ReqId", card.get("reqid")) + "</data>";
        }
        if (!q.get("OTP").equals(card.get("otp")) || !q.getOrDefault("ReqId", "").equals(card.get("reqid"))) {
            return data("Failure", "Invalid OTP");
        }
        user.put("kstatus", "true");
        user.put("aadhaarno", card.get("number"));
        return "<data>" + tag("status", "Success") + tag("message", "Aadhaar verified") + tag("Name", card.get("name"))
                + tag("Dob", card.get("dob")) + tag("Gender", card.get("gender")) + tag("Address", card.get("address"))
                + tag("Country", card.get("country")) + "</data>";
    }

    private String search(Map<String, String> q) {
        Map<String, String> user = caller(q);
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        String searchno = q.getOrDefault("searchno", "").trim();
        for (Map<String, String> transaction : user == null ? List.<Map<String, String>>of() : transactions) {
            boolean mine = transaction.get("user").equals(user.get("mobile")) || "Administrator".equals(user.get("usertype"));
            if (!mine || !(transaction.get("number").equals(searchno) || transaction.get("id").equals(searchno))) continue;
            xml.append("<Recharge>").append(tag("Id", transaction.get("id"))).append(tag("User", transaction.get("user")))
                    .append(tag("Logo", root + "androidimages/" + transaction.get("operator") + ".png"))
                    .append(tag("Service", transaction.get("service"))).append(tag("Operator", transaction.get("operator")))
                    .append(tag("Number", transaction.get("number"))).append(tag("Amount", transaction.get("amount")))
                    .append(tag("Cost", transaction.get("amount"))).append(tag("ClosingBal", transaction.get("balance")))
                    .append(tag("Status", transaction.get("status"))).append(tag("CommAmt", "0.00"))
                    .append(tag("Date", transaction.get("date"))).append(tag("OperatorRef", transaction.get("operatorid")))
                    .append(tag("Dispute", "No")).append(tag("API", "Local")).append("</Recharge>");
        }
        return xml.append("</NewDataSet>").toString();
    }

    /** A list reply: one {@code <Recharge>} a row, each on its own line, one tag a key. */
    private static String list(List<? extends Map<String, String>> rows) {
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        for (Map<String, String> row : rows) {
            xml.append("\n<Recharge>");
            for (Map.Entry<String, String> value : row.entrySet()) xml.append(tag(value.getKey(), value.getValue()));
            xml.append("</Recharge>");
        }
        return xml.append("</NewDataSet>").toString();
    }

    private Map<String, String> byKey(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> row : rows) if (row.get(key).equals(value)) return row;
        return null;
    }

    private String accounts() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> account : accounts) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Id", account.get("id"));
            Map<String, String> bank = byKey(banks, "Id", account.get("bankid"));
            row.put("Bank", bank == null ? "" : bank.get("Bank"));
            row.put("AccountNo", account.get("number"));
            row.put("AccountType", account.get("type"));
            row.put("AccountName", account.get("name"));
            row.put("IFSCode", account.get("ifsc"));
            row.put("Branch", account.get("branch"));
            rows.add(row);
        }
        return list(rows);
    }

    private String addRequest(Map<String, String> q) {
        Map<String, String> user = caller(q);
        if (user == null) return data("Failure", "Invalid Username or Password");
        Map<String, String> account = byKey(accounts, "id", q.getOrDefault("bankid", ""));
        if (account == null) return data("Failure", "Invalid Bank");
        if (!paymentModes.contains(q.getOrDefault("mode", "")) || paymentModes.indexOf(q.get("mode")) == 0) return data("Failure", "Invalid Payment Mode");
        try {
            if (Double.parseDouble(q.getOrDefault("amount", "")) <= 0) return data("Failure", "Invalid Amount");
        } catch (NumberFormatException e) {
            return data("Failure", "Invalid Amount");
        }
        Map<String, String> request = new LinkedHashMap<>();
        request.put("id", String.valueOf(requests.size() + 501));
        request.put("user", user.get("mobile"));
        request.put("mode", q.get("mode"));
        request.put("amount", String.format("%.2f", Double.parseDouble(q.get("amount"))));
        request.put("balancetype", q.getOrDefault("balancetype", "Main"));
        request.put("account", account.get("id"));
        request.put("refno", q.getOrDefault("refno", ""));
        request.put("remarks", q.getOrDefault("message", ""));
        request.put("status", "Pending");
        request.put("date", new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()));
        requests.add(request);
        return data("Success", "Payment request of Rs " + request.get("amount") + " sent");
    }

    /** The caller's own requests, or (users) those of the users whose parent the caller is. */
    private String requests(Map<String, String> q, boolean ofUsers) {
        Map<String, String> caller = caller(q);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> request : caller == null ? List.<Map<String, String>>of() : requests) {
            Map<String, String> from = users.get(request.get("user"));
            boolean wanted = ofUsers ? "Pending".equals(request.get("status")) && (caller.get("mobile").equals(from.get("parent"))
                    || "Administrator".equals(caller.get("usertype"))) : request.get("user").equals(caller.get("mobile"));
            if (!wanted) continue;
            Map<String, String> account = byKey(accounts, "id", request.get("account"));
            Map<String, String> bank = account == null ? null : byKey(banks, "Id", account.get("bankid"));
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Id", request.get("id"));
            row.put("UserName", request.get("user"));
            row.put("Balancetype", request.get("balancetype"));
            row.put("Amount", request.get("amount"));
            row.put("Remarks", request.get("remarks"));
            row.put("Approved", request.get("status"));
            row.put("Bank", bank == null ? "" : bank.get("Bank"));
            row.put("AccountNo", account == null ? "" : account.get("number"));
            row.put("PaymentMode", request.get("mode"));
            row.put("RefNo", request.get("refno"));
            row.put("Date", request.get("date"));
            rows.add(row);
        }
        return list(rows);
    }

    /** Accepts or rejects a pending request; an accepted one is credited to the wallet it names. */
    private String decide(Map<String, String> q) {
        Map<String, String> caller = caller(q);
        if (caller == null) return data("Failure", "Invalid Username or Password");
        Map<String, String> request = byKey(requests, "id", q.getOrDefault("payid", ""));
        if (request == null || !"Pending".equals(request.get("status"))) return data("Failure", "Request not found");
        String status = q.getOrDefault("status", "");
        if (!status.equals("Accepted") && !status.equals("Rejected")) return data("Failure", "Invalid Status");
        request.put("status", status);
        request.put("remarks", q.getOrDefault("Remarks", ""));
        if (status.equals("Accepted")) {
            Map<String, String> user = users.get(request.get("user"));
            String wallet = "DMR".equals(request.get("balancetype")) ? "balance2" : "balance";
            user.put(wallet, String.format("%.2f", Double.parseDouble(user.get(wallet)) + Double.parseDouble(request.get("amount"))));
        }
        return data("Success", "Payment request " + status);
    }

    /** Sets the row's fields from the named parameters (field -> parameter). */
    private String update(Map<String, String> q, List<Map<String, String>> rows, String key, Map<String, String> fields, String done) {
        if (caller(q) == null) return data("Failure", "Invalid Username or Password");
        Map<String, String> row = byKey(rows, key, q.getOrDefault(key, ""));
        if (row == null) return data("Failure", "Record not found");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String value = q.getOrDefault(field.getValue(), "").trim();
            if (value.isEmpty()) return data("Failure", "Please enter " + field.getValue());
            row.put(field.getKey(), value);
        }
        return data("Success", done);
    }

    private String updateAccount(Map<String, String> q) {
        if (!"Current".equals(q.get("AccountType")) && !"Saving".equals(q.get("AccountType"))) {
            return data("Failure", "Please select account type");
        }
        if (byKey(banks, "Id", q.getOrDefault("Bankid", "")) == null) return data("Failure", "Please select bank");
        return update(q, accounts, "id", Map.of("bankid", "Bankid", "type", "AccountType", "name", "AccountName",
                "number", "AccountNo", "ifsc", "IFSCode", "branch", "Branch"), "Bank details updated");
    }

    private String delete(Map<String, String> q, List<Map<String, String>> rows, String key, String done) {
        if (caller(q) == null) return data("Failure", "Invalid Username or Password");
        Map<String, String> row = byKey(rows, key, q.getOrDefault(key, ""));
        if (row == null) return data("Failure", "Record not found");
        rows.remove(row);
        return data("Success", done);
    }

    private String sendPassword(Map<String, String> q) {
        Map<String, String> caller = caller(q);
        Map<String, String> user = caller == null ? null : users.get(q.getOrDefault("creditid", ""));
        if (user == null || !(caller.get("mobile").equals(user.get("parent")) || "Administrator".equals(caller.get("usertype")))) {
            return data("Failure", "User not found");
        }
        sms.put(user.get("mobile"), "Your password is " + user.get("password"));
        return data("Success", "Password sent to Email and Mobile Number");
    }

    /** The sender's beneficiaries as the replies carry them: one {@code <Recharge>} each. */
    public String beneficiaryXml(String senderid) {
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> bene : beneficiaries) {
            if (!bene.get("sender").equals(senderid)) continue;
            xml.append("<Recharge>").append(tag("Id", bene.get("id"))).append(tag("Name", bene.get("name")))
                    .append(tag("Bank", bene.get("bank"))).append(tag("IFSC", bene.get("ifsc")))
                    .append(tag("AccountNo", bene.get("account"))).append("</Recharge>");
        }
        return xml.toString();
    }

    private String withBeneficiaries(String message, String senderid) {
        return "<data>" + tag("status", "Success") + tag("message", message) + beneficiaryXml(senderid) + "</data>";
    }

    private Map<String, String> holder(String ifsc, String account) {
        for (Map<String, String> holder : holders) {
            if (holder.get("ifsc").equalsIgnoreCase(ifsc.trim()) && holder.get("account").equals(account.trim())) return holder;
        }
        return null;
    }

    private String verifyName(Map<String, String> q) {
        if (caller(q) == null) return data("Failure", "Invalid Username or Password");
        Map<String, String> holder = holder(q.getOrDefault("ifsc", ""), q.getOrDefault("accountno", ""));
        if (holder == null) return "<data>" + tag("status", "Failure") + tag("message", "Account not found") + tag("benename", "") + "</data>";
        return "<data>" + tag("status", "Success") + tag("message", "Account holder: " + holder.get("name"))
                + tag("benename", holder.get("name")) + "</data>";
    }

    private String addBeneficiary(Map<String, String> q) {
        if (caller(q) == null) return data("Failure", "Invalid Username or Password");
        Map<String, String> sender = senders.get(q.getOrDefault("senderid", ""));
        if (sender == null) return data("Failure", "Sender not found");
        Map<String, String> ifsc = byKey(ifscs, "IFSCode", q.getOrDefault("beneifsc", ""));
        if (ifsc == null) return data("Failure", "Please select a valid bank");
        String account = q.getOrDefault("accountno", "").trim();
        if (!account.matches("\\d{6,18}")) return data("Failure", "Invalid Account Number");
        if (q.getOrDefault("benename", "").trim().isEmpty()) return data("Failure", "Please enter name");
        Map<String, String> bene = new LinkedHashMap<>();
        bene.put("id", "B" + (++beneficiaryIds));
        bene.put("sender", sender.get("id"));
        bene.put("name", q.get("benename").trim());
        bene.put("bank", ifsc.get("Bank"));
        bene.put("ifsc", ifsc.get("IFSCode"));
        bene.put("account", account);
        if (!"on".equals(sender.get("otp"))) {
            beneficiaries.add(bene);
            return withBeneficiaries("Beneficiary added", sender.get("id"));
        }
        String request = "R" + (100000 + random.nextInt(900000));
        bene.put("otp", String.valueOf(100000 + random.nextInt(900000)));
        pending.put(request, bene);
        sms.put(sender.get("mobile"), "Your OTP to add a beneficiary is " + bene.get("otp"));
        return "<data>" + tag("status", "Success") + tag("message", "OTP sent") + tag("id", request) + "</data>";
    }

    private String confirmBeneficiary(Map<String, String> q) {
        if (caller(q) == null) return data("Failure", "Invalid Username or Password");
        Map<String, String> bene = pending.get(q.getOrDefault("senderid", ""));
        if (bene == null || !bene.get("otp").equals(q.getOrDefault("OTP", ""))) return data("Failure", "Invalid OTP");
        pending.remove(q.get("senderid"));
        bene.remove("otp");
        beneficiaries.add(bene);
        return withBeneficiaries("Beneficiary added", bene.get("sender"));
    }

    private Map<String, String> beneficiary(Map<String, String> q) {
        Map<String, String> bene = byKey(beneficiaries, "id", q.getOrDefault("beneid", ""));
        return bene != null && bene.get("sender").equals(q.getOrDefault("senderid", "")) ? bene : null;
    }

    private String deleteBeneficiary(Map<String, String> q) {
        if (caller(q) == null) return data("Failure", "Invalid Username or Password");
        Map<String, String> bene = beneficiary(q);
        if (bene == null) return data("Failure", "Beneficiary not found");
        Map<String, String> sender = senders.get(bene.get("sender"));
        if (!"on".equals(sender.get("otp"))) {
            beneficiaries.remove(bene);
            return withBeneficiaries("Beneficiary deleted", sender.get("id"));
        }
        bene.put("otp", String.valueOf(100000 + random.nextInt(900000)));
        sms.put(sender.get("mobile"), "Your OTP to delete a beneficiary is " + bene.get("otp"));
        return data("Success", "OTP sent to the sender's mobile");
    }

    private String confirmDelete(Map<String, String> q) {
        if (caller(q) == null) return data("Failure", "Invalid Username or Password");
        Map<String, String> bene = beneficiary(q);
        if (bene == null || !q.getOrDefault("otp", "").equals(bene.get("otp"))) return data("Failure", "Invalid OTP");
        beneficiaries.remove(bene);
        return withBeneficiaries("Beneficiary deleted", bene.get("sender"));
    }

    /** The charge on an amount, by the slab it falls in. */
    private double charge(double amount) {
        for (Map<String, String> slab : slabs) {
            if (amount >= Double.parseDouble(slab.get("from")) && amount <= Double.parseDouble(slab.get("to"))) {
                double charge = Double.parseDouble(slab.get("charge"));
                return "Percent".equals(slab.get("type")) ? amount * charge / 100 : charge;
            }
        }
        return -1;
    }

    private String transfer(Map<String, String> q) {
        Map<String, String> user = caller(q);
        if (user == null) return payment2("Failure", "Invalid Username or Password", "");
        Map<String, String> bene = null;
        for (Map<String, String> candidate : beneficiaries) {
            Map<String, String> sender = senders.get(candidate.get("sender"));
            if (candidate.get("id").equals(q.get("beneid")) && sender.get("mobile").equals(q.get("mobile"))) bene = candidate;
        }
        if (bene == null) return payment2("Failure", "Beneficiary not found", user.get("balance2"));
        double amount;
        try {
            amount = Double.parseDouble(q.getOrDefault("Amount", ""));
        } catch (NumberFormatException e) {
            return payment2("Failure", "Invalid Amount", user.get("balance2"));
        }
        double charge = charge(amount);
        if (amount <= 0 || charge < 0) return payment2("Failure", "Amount out of range", user.get("balance2"));
        double balance = Double.parseDouble(user.get("balance2"));
        if (amount + charge > balance) return payment2("Failure", "Insufficient Balance", user.get("balance2"));
        user.put("balance2", String.format("%.2f", balance - amount - charge));
        Map<String, String> transaction = new LinkedHashMap<>();
        transaction.put("id", String.valueOf(transactions.size() + 1001));
        transaction.put("user", user.get("mobile"));
        transaction.put("operator", q.getOrDefault("mode", "IMPS"));
        transaction.put("number", bene.get("account"));
        transaction.put("amount", String.format("%.2f", amount));
        transaction.put("balance", user.get("balance2"));
        transaction.put("service", "DMT");
        transaction.put("status", "Success");
        transaction.put("operatorid", "UTR" + (transactions.size() + 1001));
        transaction.put("date", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(new java.util.Date()));
        transactions.add(transaction);
        return payment2("Success", "Rs " + transaction.get("amount") + " sent to " + bene.get("name") + " by "
                + transaction.get("operator") + ". Txn Id: " + transaction.get("id"), user.get("balance2"));
    }

    private static String payment2(String status, String message, String balance2) {
        return "<data>" + tag("status", status) + tag("message", message) + tag("balance2", balance2) + "</data>";
    }

    private String slabs() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> slab : slabs) {
            rows.add(Map.of("Amount", slab.get("from"), "Amount2", slab.get("to"), "Charge", slab.get("charge"),
                    "Chargetype", slab.get("type"), "charge1", settings.getOrDefault("verificationcharge", "")));
        }
        return list(rows);
    }

    /** The plans of an operator in a circle, by category, as JSON. */
    private String plans(Map<String, String> q) {
        if (caller(q) == null) return "{\"Status\":\"FAILURE\",\"Message\":\"Invalid Username or Password\"}";
        Map<String, List<Map<String, String>>> categories = new LinkedHashMap<>();
        for (Map<String, String> plan : plans) {
            if (plan.get("operator").equalsIgnoreCase(q.getOrDefault("operator", "")) && plan.get("circle").equalsIgnoreCase(q.getOrDefault("Circle", ""))) {
                categories.computeIfAbsent(plan.get("category"), name -> new ArrayList<>()).add(plan);
            }
        }
        if (categories.isEmpty()) return "{\"Status\":\"FAILURE\",\"Message\":\"No plans found for this circle\"}";
        StringBuilder json = new StringBuilder("{\"Status\":\"SUCCESS\",\"Message\":\"Plans found\",\"plans\":[");
        for (Map.Entry<String, List<Map<String, String>>> category : categories.entrySet()) {
            if (json.charAt(json.length() - 1) == '}') json.append(',');
            json.append("{\"name\":").append(quote(category.getKey())).append(",\"subplan\":[");
            for (Map<String, String> plan : category.getValue()) {
                if (json.charAt(json.length() - 1) == '}') json.append(',');
                json.append("{\"rs\":").append(quote(plan.get("rs"))).append(",\"validity\":").append(quote(plan.get("validity")))
                        .append(",\"desc\":").append(quote(plan.get("desc"))).append(",\"type\":").append(quote(plan.get("category")))
                        .append(",\"data\":").append(quote(plan.get("data"))).append('}');
            }
            json.append("]}");
        }
        return json.append("]}").toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private String gatewayStatus(Map<String, String> q) {
        Map<String, String> payment = gateway.get(q.getOrDefault("requestid", ""));
        if (payment == null) return data("Error", "Transaction not found");
        return "<data>" + tag("status", payment.get("status")) + tag("message", "Payment " + payment.get("status"))
                + tag("trndate", payment.get("date")) + tag("trnid", payment.get("id")) + tag("trnamt", payment.get("amount")) + "</data>";
    }

    private static String payment(String status, String message, String balance) {
        return "<data>" + tag("status", status) + tag("message", message) + tag("rechargestatus", status) + tag("balance", balance) + "</data>";
    }

    private String billparameters(Map<String, String> q) {
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        int id = 0;
        for (Map<String, String> parameter : parameters) {
            id++;
            if (!parameter.get("type").equalsIgnoreCase(q.getOrDefault("type", ""))) continue;
            xml.append("\n<Recharge>").append(tag("Id", String.valueOf(id))).append(tag("Name", parameter.get("name")))
                    .append(tag("Value", parameter.get("value"))).append("</Recharge>");
        }
        return xml.append("</NewDataSet>").toString();
    }

    /** The subdivisions of the city, on one line: the app keeps only the last line it reads. */
    private String city() {
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        int id = 0;
        for (Map<String, String> parameter : parameters) {
            id++;
            if (!parameter.get("type").equals("subdivision")) continue;
            xml.append("\n<Recharge>").append(tag("Id", String.valueOf(id))).append(tag("Subdivision", parameter.get("name")))
                    .append(tag("Code", parameter.get("value"))).append("</Recharge>");
        }
        return xml.append("</NewDataSet>").toString();
    }

    static String data(String status, String message) {
        return "<data>" + tag("status", status) + tag("message", message) + "</data>";
    }

    static String tag(String name, String value) {
        String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    static Map<String, String> form(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // Some calls send values raw, spaces and all: decode only what is encoded.
            values.put(decode(key), decode(value));
        }
        return values;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value.replace(" ", "%20"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private static List<Element> elements(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element && (name == null || name.equals(((Element) child).getTagName()))) found.add((Element) child);
        }
        return found;
    }

    private static Map<String, String> attributes(Element element) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            Node attribute = element.getAttributes().item(i);
            values.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        return values;
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws Exception {
        reply(exchange, 200, type, body);
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
