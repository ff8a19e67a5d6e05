#!/usr/bin/env python3
"""Stand-in for the APIM gateway (public and private) and the services behind it, not the real thing.

It serves on 127.0.0.1 only what the library's calls need: the OAuth2 client-credentials token,
ARC355 (bank/card-company list), MPS208 (limit-payment use-deny flag) and MPS212 (mobile PIN use
flag). Client id, secret, scope, catalog and the default port come from apim.properties.

Usage: python3 stubs/apim_gateway.py [port]
"""
import json
import os
import secrets
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PROPERTIES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources", "apim.properties")
TOKEN_SECONDS = 3600

# ARC355: payment methods, banks for requestType B and card companies for requestType C
PAYMENT_METHODS = [
    ("B", "", "004", "KB국민은행"),
    ("B", "", "011", "NH농협은행"),
    ("B", "", "088", "신한은행"),
    ("B", "", "020", "우리은행"),
    ("C", "01", "", "BC카드"),
    ("C", "02", "", "KB국민카드"),
    ("C", "04", "", "삼성카드"),
]

# MPS208 and MPS212: path under the catalog -> the Y/N flag each dsInput row carries
FLAG_PATHS = {
    "/pv/bl/pc/pc/lmtMgmt/v1/lmtStlmUseDenyYn": "lmtStlmUseDenyYn",
    "/pv/bl/pc/pc/lmtMgmt/v1/mblPinUseYn": "useYn",
}


def read_properties(path):
    properties = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith("#") and "=" in line:
                key, value = line.split("=", 1)
                properties[key.strip()] = value.strip()
    return properties


class BizError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code = code
        self.message = message


class Gateway(BaseHTTPRequestHandler):
    properties = {}
    tokens = {}  # access token -> expiry (epoch seconds)

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def do_PUT(self):
        self.route("PUT")

    def route(self, method):
        url = urlsplit(self.path)
        catalog = self.properties["apim.catalog"]
        path = url.path[len(catalog):] if url.path.startswith(catalog + "/") else None
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if method == "POST" and path == "/oauth2/token":
            return self.token(parse_qs(body.decode("utf-8")))
        if not self.authorized():
            return self.http_error(401, "Unauthorized", "Invalid bearer token or client id/secret")
        try:
            if method == "GET" and path == "/pv/bl/ar/ar/recpInfo/v1/bankCdco":
                return self.send_json(200, self.bank_card_list(parse_qs(url.query, keep_blank_values=True)))
            if method == "PUT" and path in FLAG_PATHS:
                return self.send_json(200, self.change_flags(FLAG_PATHS[path], body))
        except BizError as e:
            return self.send_json(200, {"errorCode": e.code, "errorMessage": e.message}, {"BIZError": "Y"})
        return self.http_error(404, "Not Found", "No API is published at %s %s" % (method, url.path))

    def token(self, form):
        if form.get("grant_type") != ["client_credentials"]:
            return self.send_json(400, {"error": "unsupported_grant_type", "error_description": "Only client_credentials is supported"})
        if form.get("client_id") != [self.properties["apim.client.id"]] \
                or form.get("client_secret") != [self.properties["apim.client.secret"]]:
            return self.send_json(401, {"error": "invalid_client", "error_description": "Bad client credentials"})
        token = secrets.token_urlsafe(24)
        self.tokens[token] = time.time() + TOKEN_SECONDS
        return self.send_json(200, {"access_token": token, "token_type": "bearer", "expires_in": TOKEN_SECONDS,
                                    "scope": self.properties["apim.client.scope"]})

    def authorized(self):
        auth = self.headers.get("Authorization", "")
        token = auth[len("Bearer "):] if auth.lower().startswith("bearer ") else ""
        return self.tokens.get(token, 0) > time.time() \
            and self.headers.get("X-IBM-Client-Id") == self.properties["apim.client.id"] \
            and self.headers.get("X-IBM-Client-Secret") == self.properties["apim.client.secret"]

    def bank_card_list(self, query):
        request_type = query.get("requestType", [""])[0]
        rows = [{"cdcoCd": cdco, "paymBankCd": bank, "paymMthdNm": name}
                for kind, cdco, bank, name in PAYMENT_METHODS if kind == request_type]
        if not rows:
            raise BizError("ARC355-E001", "requestType must be B or C, got '%s'" % request_type)
        return {"list": rows}

    def change_flags(self, flag, body):
        user_id = self.headers.get("X-USER-ID", "")
        if not user_id:
            raise BizError("MPS-E001", "X-USER-ID header is required")
        try:
            rows = json.loads(body or b"{}").get("dsInput")
        except (ValueError, AttributeError):
            raise BizError("MPS-E002", "Body must be a JSON object with dsInput")
        if not isinstance(rows, list) or not rows:
            raise BizError("MPS-E002", "dsInput must hold at least one row")
        for number, row in enumerate(rows, 1):
            if not isinstance(row, dict) or not row.get("entrId"):
                raise BizError("MPS-E003", "entrId is required in row %d" % number)
            if row.get(flag) not in ("Y", "N"):
                raise BizError("MPS-E004", "%s must be Y or N in row %d, got '%s'" % (flag, number, row.get(flag)))
        changed = ", ".join("%s=%s" % (row["entrId"], row[flag]) for row in rows)
        return {"dsRsltInfo": {"rsltCd": "00", "rsltMsg": "%d row(s) of %s changed by %s: %s" % (len(rows), flag, user_id, changed)}}

    def http_error(self, status, message, more):
        self.send_json(status, {"httpCode": str(status), "httpMessage": message, "moreInformation": more})

    def send_json(self, status, data, headers=None):
        payload = json.dumps(data, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(payload)))
        for name, value in (headers or {}).items():
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(payload)


def main():
    Gateway.properties = read_properties(PROPERTIES)
    port = int(sys.argv[1]) if len(sys.argv) > 1 else urlsplit(Gateway.properties["apim.gw.private.domain"]).port
    server = ThreadingHTTPServer(("127.0.0.1", port), Gateway)
    print("APIM gateway stand-in on http://127.0.0.1:%d%s" % (port, Gateway.properties["apim.catalog"]), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
