#!/usr/bin/env python3
"""Stand-in for the app's exam server (api.php, upload.aspx, the two web pages and the APK files).

The real server cannot be had. This small replacement, standard library only, listens on
127.0.0.1, loads the exam papers from papers.json beside it and keeps everything else (users,
SMS codes, exam records, answers, uploads, wrong-title entries) in memory. Sign-in by SMS is a
plain stand-in: the code it "sends" is printed on its output. Every request is printed as one
line "REQ <method or path> <params as JSON>".

    python3 stubs/server.py [--port N] [--version N]
"""
import argparse
import base64
import json
import os
import random
import re
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlparse

PAGE_SIZE = 10
TOPIC_FIELDS = ("F_ID", "F_Type", "F_Question", "F_Content", "F_Answer", "F_Score", "F_Analy",
                "F_HasSubTopic", "F_TopicID", "F_TKCount")
API_METHODS = ("getVersion_Android", "getVerCode", "checkVerCode", "postInstallLog", "postLaunchLog",
               "getExamPaper", "getExam", "postExam", "getExamPaperLog", "getExamDetailLog", "postWrongTitle",
               "getWrongTitleLog", "deleteWrongTitle")
LIST_KEYS = {1: "xz", 2: "tk", 3: "wd", 4: "yd", 5: "zw"}


class State:
    def __init__(self, papers, version):
        self.lock = threading.Lock()
        self.papers = {p["F_ID"]: p for p in papers}
        self.version = version
        self.codes = {}      # phone -> SMS code
        self.users = {}      # phone -> user id
        self.records = {}    # exam_water_id -> record
        self.answers = {}    # answer id (F_EID) -> answer
        self.wrong = {}      # wrong_title_id -> entry
        self.uploads = {}    # file name -> bytes
        self.next_id = 1

    def new_id(self):
        self.next_id += 1
        return self.next_id

    def topics(self, paper):
        """The paper's topics in the app's order: choice (with its sub-questions), fill-in, Q&A, reading, essay."""
        return [t for kind in (1, 2, 3, 4, 5) for t in paper["topics"] if t["F_Type"] == kind]

    def paper_name(self, record):
        return self.papers[record["paper"]]["F_ExamNameZang"] if record["paper"] else ""

    def find_topic(self, topic_id):
        for paper in self.papers.values():
            for t in paper["topics"]:
                if t["F_ID"] == topic_id:
                    return t, None
                for s in t.get("sub", []):
                    if s["F_ID"] == topic_id:
                        return s, t
        return None, None

    def store_answer(self, record, topic_id, myanswer, myscore):
        eid = record["answers"].get(topic_id)
        if eid is None:
            eid = self.new_id()
            record["answers"][topic_id] = eid
        self.answers[eid] = {"record": record["id"], "topic": topic_id, "myanswer": myanswer, "myscore": myscore}
        return eid

    def logged(self, record, topic):
        """A topic with the record's stored answer, as getExamDetailLog gives it."""
        eid = record["answers"].get(topic["F_ID"], 0)
        answer = self.answers.get(eid, {"myanswer": "", "myscore": 0})
        return topic_row(topic, F_MyAnswer=answer["myanswer"], F_MyScore=answer["myscore"], F_TeacherSuggest="",
                         F_EID=eid, F_IsInWT=sum(1 for w in self.wrong.values() if w["eid"] == eid and eid))


def topic_row(topic, **extra):
    row = {k: topic.get(k, 0) for k in TOPIC_FIELDS}
    row.update(extra)
    return row


def page(items, key, cursor):
    items = sorted(items, key=lambda i: -i[key])
    if cursor:
        items = [i for i in items if i[key] < cursor]
    return items[:PAGE_SIZE]


class Api:
    def __init__(self, state, base):
        self.s = state
        self.base = base

    def getVersion_Android(self, q):
        return {"msg": "", "must_update": 0, "url": self.base + "/apk/ralvetec.apk",
                "version": self.s.version, "version_name": "%d.0" % self.s.version}

    def getVerCode(self, q):
        code = "%04d" % random.randint(0, 9999)
        self.s.codes[q["phone"]] = code
        print("SMS %s %s" % (q["phone"], code), flush=True)
        return {"status": 0, "value": ""}

    def checkVerCode(self, q):
        phone = q.get("phone", "")
        if phone not in self.s.codes or self.s.codes[phone] != q.get("ver_code"):
            return {"status": 1, "value": "wrong code"}
        if phone not in self.s.users:
            self.s.users[phone] = 1000 + len(self.s.users) + 1
        return {"status": 0, "value": str(self.s.users[phone])}

    def postInstallLog(self, q):
        return {"status": 0, "value": ""}

    postLaunchLog = postInstallLog

    def getExamPaper(self, q):
        papers = [p for p in self.s.papers.values() if p["F_GradeCode"] == q.get("grade_code")]
        papers.sort(key=lambda p: (p["F_BookCode"], p["F_Order"]))
        return {"value": [{k: v for k, v in p.items() if k != "topics"} for p in papers]}

    def getExam(self, q):
        paper = self.s.papers.get(int(q["exam_paper_id"]))
        record_id = self.s.new_id()
        self.s.records[record_id] = {"id": record_id, "user": q.get("user_id"), "paper": paper["F_ID"] if paper else 0,
                                     "time": time.strftime("%Y-%m-%d %H:%M:%S"), "status": 1, "score": 0, "answers": {}}
        reply = {"id": record_id, "xz": [], "tk": [], "wd": [], "yd": [], "zw": [], "subYD": []}
        for t in self.s.topics(paper) if paper else []:
            reply[LIST_KEYS[t["F_Type"]]].append(topic_row(t))
            for s in t.get("sub", []):
                if t["F_Type"] == 4:
                    reply["subYD"].append(topic_row(s, F_TopicID=t["F_ID"], F_Order=s.get("F_Order", 0)))
                else:
                    reply["xz"].append(topic_row(s, F_HasSubTopic=2, F_TopicID=t["F_ID"]))
        return reply

    def postExam(self, q):
        record = self.s.records[int(q["exam_water_id"])]
        for item in json.loads(q["content"])["content"]:
            answer = base64.b64decode(item["myanswer"]).decode("utf-8") if item["myanswer"] else ""
            self.s.store_answer(record, int(item["topicid"]), answer, int(float(item["myscore"])))
        record["score"] = sum(self.s.answers[e]["myscore"] for e in record["answers"].values())
        record["status"] = 3
        return {"status": 0, "value": ""}

    def getExamPaperLog(self, q):
        rows = [{"F_ID": r["id"], "F_ExamPaperName": self.s.paper_name(r),
                 "F_CreateTime": r["time"], "F_MyScore": r["score"], "F_Status": r["status"], "F_Demo": ""}
                for r in self.s.records.values() if r["user"] == q.get("user_id")]
        return {"value": page(rows, "F_ID", int(q.get("exam_water_id") or 0))}

    def getExamDetailLog(self, q):
        record = self.s.records[int(q["exam_water_id"])]
        topics, subs = [], []
        for t in self.s.topics(self.s.papers[record["paper"]]):
            topics.append(self.s.logged(record, t))
            for s in t.get("sub", []):
                if t["F_Type"] == 4:
                    subs.append(dict(self.s.logged(record, s), F_TopicID=t["F_ID"]))
                else:
                    topics.append(dict(self.s.logged(record, s), F_HasSubTopic=2, F_TopicID=t["F_ID"]))
        return {"topics": topics, "subTopics": subs}

    def postWrongTitle(self, q):
        wid = self.s.new_id()
        self.s.wrong[wid] = {"id": wid, "user": q.get("user_id"), "topic": int(q["topic_id"]),
                             "eid": int(q["exam_water_detail_id"])}
        return {"status": 0, "value": str(wid)}

    def getWrongTitleLog(self, q):
        entries = [w for w in self.s.wrong.values() if w["user"] == q.get("user_id")]
        values, subs = [], []
        for w in page(entries, "id", int(q.get("wrong_title_id") or 0)):
            answer = self.s.answers.get(w["eid"])
            record = self.s.records[answer["record"]] if answer else {"answers": {}, "paper": 0}
            topic, parent = self.s.find_topic(w["topic"])
            if topic is None:
                continue
            row = self.s.logged(record, topic)
            if parent is not None and parent["F_Type"] == 1:
                row.update(F_HasSubTopic=2, F_TopicID=parent["F_ID"])
            row.update(F_WID=w["id"], F_ExamPaperName=self.s.paper_name(record))
            values.append(row)
            if topic["F_Type"] == 4:
                subs += [dict(self.s.logged(record, s), F_TopicID=topic["F_ID"]) for s in topic.get("sub", [])]
        return {"value": values, "subTopic": subs}

    def deleteWrongTitle(self, q):
        entry = self.s.wrong.get(int(q["wrong_title_id"]))
        if entry is None or entry["user"] != q.get("user_id"):
            return {"status": 1, "value": "no such entry"}
        del self.s.wrong[entry["id"]]
        return {"status": 0, "value": ""}

    def upload(self, q, data):
        record = self.s.records[int(q["exam_water_id"])]
        topic_id = int(q["topic_id"])
        name = "%d.jpeg" % self.s.new_id()
        self.s.uploads[name] = data
        src = self.base + "/uploads/" + name
        self.s.store_answer(record, topic_id, src, 0)
        order = [t["F_ID"] for t in self.s.topics(self.s.papers[record["paper"]])]
        return {"src": src, "index": str(order.index(topic_id))}


def multipart(body, content_type):
    """The fields and the file of a multipart/form-data body."""
    boundary = re.search(r'boundary="?([^";]+)"?', content_type).group(1).encode()
    fields, data = {}, b""
    for part in body.split(b"--" + boundary)[1:-1]:
        head, _, value = part.strip(b"\r\n").partition(b"\r\n\r\n")
        name = re.search(rb'name="([^"]*)"', head).group(1).decode()
        if b"filename=" in head:
            data = value
        else:
            fields[name] = value.decode("utf-8")
    return fields, data


def make_handler(state):
    class Handler(BaseHTTPRequestHandler):
        protocol_version = "HTTP/1.1"

        def log_message(self, *args):
            pass

        def reply(self, body, content_type="application/json; charset=utf-8", status=200):
            if not isinstance(body, bytes):
                body = json.dumps(body, ensure_ascii=False).encode("utf-8")
            self.send_response(status)
            self.send_header("Content-Type", content_type)
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        def api(self):
            return Api(state, "http://127.0.0.1:%d" % self.server.server_address[1])

        def do_GET(self):
            url = urlparse(self.path)
            q = dict(parse_qsl(url.query))
            with state.lock:
                print("REQ %s %s" % (q.get("method", url.path), json.dumps(q, ensure_ascii=False)), flush=True)
                if url.path == "/ralvetec/api.php" and q.get("method") in API_METHODS:
                    return self.reply(getattr(self.api(), q["method"])(q))
                if url.path.startswith("/uploads/") and url.path[9:] in state.uploads:
                    return self.reply(state.uploads[url.path[9:]], "image/jpeg")
            if url.path.startswith("/apk/"):
                return self.reply(os.urandom(4096), "application/vnd.android.package-archive")
            pages = {"/xycommon/ralvetec/app_list.php": "Products", "/xycommon/ralvetec/suggest.php": "Suggestions"}
            if url.path in pages:
                html = "<html><body><h1>%s</h1></body></html>" % pages[url.path]
                return self.reply(html.encode("utf-8"), "text/html; charset=utf-8")
            self.reply({"status": 1, "value": "not found"}, status=404)

        def do_POST(self):
            url = urlparse(self.path)
            body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
            q = dict(parse_qsl(url.query))
            if url.path != "/upload.aspx":
                return self.reply({"status": 1, "value": "not found"}, status=404)
            fields, data = multipart(body, self.headers["Content-Type"])
            q.update(fields)
            with state.lock:
                print("REQ upload %s" % json.dumps(q, ensure_ascii=False), flush=True)
                self.reply(self.api().upload(q, data))

    return Handler


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8090)
    parser.add_argument("--version", type=int, default=1, help="the version getVersion_Android answers")
    args = parser.parse_args()
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "papers.json"), encoding="utf-8") as f:
        papers = json.load(f)["papers"]
    server = ThreadingHTTPServer(("127.0.0.1", args.port), make_handler(State(papers, args.version)))
    print("LISTENING %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
