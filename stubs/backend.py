#!/usr/bin/env python3
"""Stand-in for the app's backend, which can't be had here (see the README).

Answers only the calls the app makes, from a catalogue file given at the start, on 127.0.0.1:
    python3 stubs/backend.py CATALOGUE.json PORT      (PORT 0 takes a free one)
It prints the port it listens on and every sign-in code it issues (its SMS stand-in).
Stream URLs flagged encrypted are stored in the catalogue already encrypted.
"""
import json
import random
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

catalogue = {}
tokens = set()
pending_codes = {}  # (countryCode, userMobile) -> (code, deviceId)


def pick(item, *keys):
    return {k: item.get(k, "") for k in keys}


def refuse(message):
    return {"result": "false", "message": message}


def new_token():
    token = "%032x" % random.SystemRandom().getrandbits(128)
    tokens.add(token)
    return {"access_token": token, "refresh_token": "%032x" % random.SystemRandom().getrandbits(128)}


def find(items, key, value):
    return next((i for i in items if i.get(key) == value), None)


def user_of(form):
    return next((u for u in catalogue["users"]
                 if u["mobile"] == form.get("userMobile") and u["countryCode"] == form.get("countryCode")), None)


def login_mobile(form):
    user = user_of(form)
    if user is None:
        return refuse("This mobile number is not registered")
    if user.get("device") == form.get("deviceId"):
        return {"result": "true", "message": "Welcome", "token": new_token()}
    code = "%04d" % random.SystemRandom().randint(0, 9999)
    pending_codes[(user["countryCode"], user["mobile"])] = (code, form.get("deviceId"))
    print("OTP for %s %s: %s" % (user["countryCode"], user["mobile"], code), flush=True)
    return {"result": "false", "error_type": "202", "message": "Enter the code sent to your phone",
            "token": new_token()}


def verify_otp(form):
    user = user_of(form)
    sent = pending_codes.get((form.get("countryCode"), form.get("userMobile")))
    if user is None or sent is None or sent[0] != form.get("otp") or sent[1] != form.get("deviceId"):
        return refuse("Invalid OTP")
    del pending_codes[(user["countryCode"], user["mobile"])]
    user["device"] = form.get("deviceId")
    return {"result": "true", "message": "Verified", "token": new_token()}


def movies():
    return [m for c in catalogue["movieCategories"] for m in c["movieList"]]


def shows():
    return [s for n in catalogue["tvNetworks"] for s in n["shows"]]


def strip(item):
    return pick(item, "channelId", "channelLogoPath")


def home(form):
    return {"result": "true",
            "iptv": [{"channel_type": "tvchannel", "iptv": [strip(c) for c in catalogue["channels"]]},
                     {"channel_type": "movie", "iptv": [strip(m) for m in movies()]},
                     {"channel_type": "show_list", "iptv": [pick(s, "show_id", "show_logo") for s in shows()]},
                     {"channel_type": "radio", "iptv": [strip(r) for r in catalogue["radios"]]}],
            "leftmenu": catalogue["leftmenu"], "topmenu": catalogue["topmenu"],
            "bannerList": catalogue["bannerList"]}


def stream(item, others, url_key="channelUrl"):
    answer = {"result": "true", url_key: item[url_key], "encryptedStatus": item.get("encryptedStatus", "false")}
    answer["iptv"] = [strip(o) for o in others if o is not item]
    return answer


def live_tv_details(form):
    channel = find(catalogue["channels"], "channelId", form.get("channelId"))
    return stream(channel, catalogue["channels"]) if channel else refuse("This channel is not available")


def movie_details(form):
    for category in catalogue["movieCategories"]:
        movie = find(category["movieList"], "channelId", form.get("movieId"))
        if movie:
            return stream(movie, category["movieList"])
    return refuse("This movie is not available")


def category_movies(form):
    category = find(catalogue["movieCategories"], "categoryId", form.get("categoryId"))
    if category is None:
        return refuse("No such category")
    return {"result": "true", "iptv": [strip(m) for m in category["movieList"]]}


def movie_categories(form):
    return {"result": "true", "iptv": [dict(pick(c, "categoryId", "categoryName"),
                                            movieList=[strip(m) for m in c["movieList"]])
                                       for c in catalogue["movieCategories"]]}


def networks(form):
    return {"result": "true",
            "channel_list": [pick(n, "channel_id", "channel_name", "channel_logo") for n in catalogue["tvNetworks"]]}


def network_shows(form):
    network = find(catalogue["tvNetworks"], "channel_id", form.get("channelid"))
    if network is None:
        return refuse("No such channel")
    return {"result": "true", "show_list": [pick(s, "show_id", "show_logo") for s in network["shows"]]}


def show_programs(form):
    show = find(shows(), "show_id", form.get("showId"))
    if show is None or not show["episodes"]:
        return refuse("This show has no episodes")
    episode = find(show["episodes"], "episode_id", form.get("episodeId")) or show["episodes"][0]
    answer = pick(episode, "episode_type", "episode_url", "video_id")
    answer.update(result="true", encryptedStatus=episode.get("encryptedStatus", "false"),
                  tvshow=[dict(pick(e, "episode_id", "episode_name", "episode_image"), show_id=show["show_id"])
                          for e in show["episodes"]])
    return answer


def radios(form):
    stations = catalogue["radios"]
    chosen = [r for r in stations if r["channelId"] == form.get("radioId")]
    return {"result": "true", "iptv": chosen + [r for r in stations if r not in chosen]}


CALLS = {
    "/api/loginMobile": login_mobile,
    "/api/countryList": lambda form: {"result": "true", "country": catalogue["countries"]},
    "/api/verifyOtp": verify_otp,
    "/api/secure/ActiveHomeList": home,
    "/api/secure/liveTv": lambda form: {"result": "true", "iptv": [strip(c) for c in catalogue["channels"]]},
    "/app_api/secure/liveTvDetailsV1": live_tv_details,
    "/tv_api/secure/movieList": movie_categories,
    "/api/secure/movieList": category_movies,
    "/api/secure/movieDetailsV1": movie_details,
    "/api/secure/getAllTvChannels": networks,
    "/app_api/secure/getAllTvShows": network_shows,
    "/tv_api/secure/getTvShowProgramsV1": show_programs,
    "/tv_api/secure/getRadioV1": radios,
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True).items()}
        path = urlparse(self.path).path
        call = CALLS.get(path)
        if call is None:
            return self.answer(404, {"result": "false", "message": "No such call"})
        bearer = (self.headers.get("Authorization") or "").replace("Bearer ", "", 1)
        if "/secure/" in path and bearer not in tokens:
            return self.answer(200, refuse("Session expired, please sign in again"))
        self.answer(200, call(form))

    def answer(self, status, body):
        data = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        print("%s %s" % (self.command, self.path), flush=True)


if __name__ == "__main__":
    with open(sys.argv[1], encoding="utf-8") as f:
        catalogue = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 0), Handler)
    server.daemon_threads = True
    print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()
