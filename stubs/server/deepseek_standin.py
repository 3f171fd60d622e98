#!/usr/bin/env python3
"""Stand-in for the DeepSeek chat-completions server (the real one can't be had here): answers
POST /chat/completions on this machine, plain or streamed (SSE), with a short report built from the
request's own text. Usage: python3 stubs/server/deepseek_standin.py PORT; point the app's setting
MMKVConstants.deepSeekBaseUrl at http://127.0.0.1:PORT."""
import json, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


def report(messages):
    user = "\n".join(m.get("content", "") for m in messages if m.get("role") == "user")
    lines = [l.strip() for l in user.splitlines() if l.strip()]
    words = user.split()
    top = max(set(words), key=words.count) if words else ""
    return (f"## Report\n\n- Lines read: {len(lines)}\n- Words read: {len(words)}\n"
            f"- Most frequent word: {top}\n\n{lines[0] if lines else ''}")


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if not self.path.endswith("/chat/completions"):
            self.send_error(404); return
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        text = report(body.get("messages", []))
        if body.get("stream"):
            self.send_response(200)
            self.send_header("Content-Type", "text/event-stream")
            self.end_headers()
            for piece in text.split(" "):
                chunk = {"choices": [{"delta": {"content": piece + " "}}]}
                self.wfile.write(f"data: {json.dumps(chunk)}\n\n".encode())
            self.wfile.write(b"data: [DONE]\n\n")
        else:
            out = json.dumps({"choices": [{"message": {"role": "assistant", "content": text}}]}).encode()
            self.send_response(200)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(out)))
            self.end_headers()
            self.wfile.write(out)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
